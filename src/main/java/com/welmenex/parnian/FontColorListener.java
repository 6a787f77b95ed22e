/*
 * Colour-picker callback for the font swatch: OK passes the chosen ARGB colour to applyFontColor,
 * and cancel does nothing.
 */
package com.welmenex.parnian;

import yuku.ambilwarna.AmbilWarnaDialog;

class FontColorListener implements AmbilWarnaDialog.OnAmbilWarnaListener {
	final SettingsActivity settings;
	
	FontColorListener(SettingsActivity activity)
	{
		settings = activity;
	}
	
	@Override
	public void onCancel(AmbilWarnaDialog dialog) { }
	
	@Override
	public void onOk(AmbilWarnaDialog dialog, int color) {
		settings.applyFontColor(color);
	}	
}
