/*
 * Posted by SplashTimerThread through runOnUiThread, so showCover runs on the UI thread.
 */
package com.welmenex.parnian;

class CoverImageThread extends Thread {
	final SplashTimerThread timer;
	
	CoverImageThread(SplashTimerThread splashTimerThread) {
		timer = splashTimerThread;
	}
	
	public void run() {
		timer.splash.showCover();
	}
}
