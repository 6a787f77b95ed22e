/*
 * Classifies flings for SwipeActivity. It returns true only when a swipe callback ran.
 */
package ir.dalnobex;

import android.view.GestureDetector;
import android.view.MotionEvent;

class SwipeListener extends GestureDetector.SimpleOnGestureListener {
	final SwipeActivity activity;

	SwipeListener(SwipeActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean result = false;
		// Vertical drift of more than 250 px rejects the gesture.
		if (Math.abs(e1.getY() - e2.getY()) > 250)
			return result;
		// For example, moving from x=400 to x=200 travels 200 px left, which is over 120 px, so
		// onSwipeNext runs.
		if (e1.getX() - e2.getX() > 120
				&& Math.abs(velocityX) > activity.minFlingVelocity) {
			activity.onSwipeNext();
			result = true;
		} else if (e2.getX() - e1.getX() > 120
				&& Math.abs(velocityX) > activity.minFlingVelocity) {
			activity.onSwipePrevious();
			result = true;
		}
		return result;
	}
}
