/*
 * Base activity that turns horizontal flings into onSwipeNext or onSwipePrevious via
 * GestureDetector and SwipeListener. dispatchTouchEvent gives the detector first look at every
 * event, so a handled fling never reaches child views.
 */
package ir.dalnobex;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public abstract class SwipeActivity extends BaseActivity {
	int minFlingVelocity;
	private GestureDetector gestureDetector;

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// gestureDetector is null until onCreate creates it.
		if (gestureDetector != null && gestureDetector.onTouchEvent(event)) {
			return true;
		} else {
			return super.dispatchTouchEvent(event);
		}
	}

	protected abstract void onSwipeNext();

	protected abstract void onSwipePrevious();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gestureDetector = new GestureDetector(this, new SwipeListener(this));
		// Read by SwipeListener as the minimum horizontal speed for a swipe.
		minFlingVelocity = ViewConfiguration.get(this)
				.getScaledMinimumFlingVelocity();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}
}
