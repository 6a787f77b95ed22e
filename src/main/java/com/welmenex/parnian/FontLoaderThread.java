/*
 * Lists the fonts asset folder off the UI thread, then posts FontListUpdater to it; a listing
 * error leaves fontNames null.
 */
package com.welmenex.parnian;

import java.io.IOException;

class FontLoaderThread extends Thread {
	final SettingsActivity settings;
	
	FontLoaderThread(SettingsActivity settingsActivity) {
		settings = settingsActivity;
	}
	
	public void run() {
		try {
			settings.fontNames = settings.getAssets().list("fonts");
		} catch (IOException e) { }

		settings.runOnUiThread(new FontListUpdater(this));
	}
}
