/*
 * Animation callback for ContentActivity: when the animation ends it reloads the activity's
 * current page through loadPage, and start and repeat events are ignored.
 */
package com.welmenex.parnian;

import android.view.animation.Animation;

class ContentAnimationListener implements Animation.AnimationListener {
	final ContentActivity content;
	
	ContentAnimationListener(ContentActivity acti) {
		content = acti;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		content.loadPage(content.pageNumber, 0, 1);
	}

	@Override
	public void onAnimationRepeat(Animation animation) { }

	@Override
	public void onAnimationStart(Animation animation) { }		
}
