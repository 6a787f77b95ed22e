/*
 * Colour-picker callback for the background swatch: OK hands the chosen ARGB colour to
 * SettingsActivity.applyBackColor, which saves it, and cancel does nothing.
 */
package com.welmenex.parnian;

import yuku.ambilwarna.AmbilWarnaDialog;

class BackColorListener implements AmbilWarnaDialog.OnAmbilWarnaListener {
	final SettingsActivity settings;
	
	BackColorListener(SettingsActivity activity)
	{
		settings = activity;
	}
	
	@Override
	public void onCancel(AmbilWarnaDialog dialog) { }
	
	@Override
	public void onOk(AmbilWarnaDialog dialog, int color) {
		this.settings.applyBackColor(color);
	}
}
