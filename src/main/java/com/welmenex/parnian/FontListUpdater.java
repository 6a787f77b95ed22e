/*
 * Runs on the UI thread after FontLoaderThread: adds every listed font name to the spinner
 * adapter, then calls loadSettings against the filled list.
 */
package com.welmenex.parnian;

class FontListUpdater implements Runnable {
	final FontLoaderThread loader;
	
	FontListUpdater(FontLoaderThread fontLoader) {
		loader = fontLoader;
	}
	
	public void run() {
		if (loader.settings.fontNames != null)
			for (int i = 0; i < loader.settings.fontNames.length; i++)
				loader.settings.fontAdapter.add(loader.settings.fontNames[i]);
		
		loader.settings.loadSettings();
	}
}
