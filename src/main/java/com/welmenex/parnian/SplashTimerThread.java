package com.welmenex.parnian;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import com.welmenex.parnian.common.Config;

class SplashTimerThread extends Thread {
	final SplashScreen splash;
	
	SplashTimerThread(SplashScreen splashScreen) {
		splash = splashScreen;
	}
	
	public void run() {
		// show the logo for a while:
		try {
			synchronized (this) {
				// A timed wait rather than sleep, so SplashScreen.onTouchEvent can end it early
				// with notifyAll.
				wait(splash.delays[splash.indexLogo] * 100);
			}
		} catch (InterruptedException e) {}
		
		// replace logo with the cover image and sleep again:
		if (Config.showCover) {		
			// showCover touches views, so it is posted to the UI thread.
			splash.runOnUiThread(new CoverImageThread(this));
			
			try {
				synchronized (this) {
					// A wait of 0 would last until a touch.
					if (splash.delays[splash.indexCover] > 0)
						wait(splash.delays[splash.indexCover] * 100);
				}
			} catch (InterruptedException e) {}
		}		
		
		// switch to the password or main activity:
		
		// image is recycled on the UI thread once its view stops drawing it; a failed image load
		// leaves it null, and the recycle would throw.
		final Bitmap image = splash.image;
		splash.runOnUiThread(new Runnable() {
			public void run() {
				splash.logoView.setImageBitmap(null);
				image.recycle();
			}
		});
		splash.image = null;
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(splash.getBaseContext());
	    		    
	    // A password is asked for every launch if alwaysAskPassword is set; otherwise only until
	    // one has been entered correctly.
	    boolean passNeeded = Config.passwordEnabled &&
			(Config.alwaysAskPassword || !prefs.getBoolean("PasswordHasSaved", false));
	    
	    splash.finish();
		
		Intent intent = new Intent();
		
		if (passNeeded)
			intent.setClass(splash, PasswordActivity.class);
		else {
			intent.setClass(splash, Parnian.class);
		}
		
		splash.startActivity(intent);
	}
}
