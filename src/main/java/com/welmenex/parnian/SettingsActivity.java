/*
 * Settings screen for the reading font, size and colours. initViews wires the controls and starts
 * FontLoaderThread, which lists the asset fonts in the background and posts FontListUpdater. That
 * fills fontAdapter and then calls loadSettings to show the stored values. Each apply method
 * updates the preview or swatch and commits its value to the default SharedPreferences right away.
 * changed decides whether Back returns RESULT_OK or RESULT_CANCELED, and exiting keeps onPause
 * from pausing SessionTracker.
 */
package com.welmenex.parnian;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.parnian.PSI.ZiaratAshora.R;

import ir.dalnobex.BaseActivity;
import ir.dalnobex.SessionTracker;

import yuku.ambilwarna.AmbilWarnaDialog;

public class SettingsActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {	
	/**
	 * Filled by FontLoaderThread from the fonts asset folder; it stays null if the listing fails,
	 * which FontListUpdater checks.
	 */
	String[] fontNames;
	ArrayAdapter fontAdapter;
	/**
	 * Default SharedPreferences, assigned in initViews before the loader thread starts.
	 */
	SharedPreferences prefs;
	
	private boolean exiting;
	/**
	 * Set by the font name, font size and font colour appliers, and read only when Back is
	 * pressed.
	 */
	private boolean changed = false;
    
	private Spinner fontSpinner;
    private SeekBar fontSizeBar;
    private TextView fontPreview;    
    private ImageView fontColorView;
    private ImageView backColorView;
    private Thread fontLoader;
    
    /**
     * Opaque black in ARGB; the initial colour of either picker when nothing is stored.
     */
    final int defaultFontColor = 0xff000000;
    
    /* Listeners */
    
    void applyFontColor(int color)
    {
    	fontPreview.setTextColor(color);
    	
    	fontColorView.setBackgroundColor(color);
    	
    	prefs.edit().putInt("ContentFontColor", color).commit();
    	
    	changed = true;
    }
    
    /* Private */
    
    private void initViews() {
    	// Starts true so pauses before the first onResume skip SessionTracker.pause.
    	exiting = true;
    	
    	prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
    	
    	fontAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item);
        
    	fontSpinner = (Spinner)findViewById(R.id.settings_font_spinner);
    	fontSpinner.setAdapter(fontAdapter);
    	fontAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	
    	fontPreview = (TextView)findViewById(R.id.settings_font_preview);
    	
    	fontSizeBar = (SeekBar)findViewById(R.id.settings_font_size_seek);
    	fontSizeBar.setOnSeekBarChangeListener(this);
    	
    	fontSpinner.setOnItemSelectedListener(new SettingsItemSelectedListener(this));
    	
    	fontColorView = (ImageView)findViewById(R.id.settings_font_color_shape);
    	fontColorView.setOnClickListener(this);
    	
    	backColorView = (ImageView)findViewById(R.id.settings_back_color_shape);
    	backColorView.setOnClickListener(this);

    	// Started last because FontListUpdater calls loadSettings, which touches the spinner, seek
    	// bar, swatches and preview assigned above.
    	fontLoader = new FontLoaderThread(this);
    	fontLoader.start();
    }
    
    /* Methods */
    
    final void applyFontName(String fontName) {
    	// A null name is ignored, leaving the preview and the stored font as they were.
    	if (fontName != null) {
    		fontPreview.setTypeface(loadFont(fontName));
    		
    		prefs.edit().putString("ContentFontName", fontName).commit();
    		
    		changed = true;
    	}
    }  
    
    final void applyBackColor(int color) {
    	backColorView.setBackgroundColor(color);
    	prefs.edit().putInt("ContentBackColor", color).commit();
    }
    
    final void loadSettings() {
    	prefs.getString("ThemeName", "");
    	
    	String fontName = prefs.getString(
    			"ContentFontName", getString(R.string._default_content_font_name));
    	
    	// Needs the adapter already filled, since the saved name is looked up by its position in
    	// it.
    	fontSpinner.setSelection(fontAdapter.getPosition(fontName), true);
    	
    	// The bar holds the stored size minus 8: a stored 14 sets progress 6, and
    	// onProgressChanged adds the 8 back.
    	fontSizeBar.setProgress(
    			prefs.getInt("ContentFontSize", getResources().getInteger(R.integer._default_content_font_size)) - 8);
    	
    	fontColorView.setBackgroundColor(
    			prefs.getInt("ContentFontColor", getResources().getColor(R.color._default_content_font_color)));
    	
    	// The background defaults to opaque white when nothing is stored.
    	backColorView.setBackgroundColor(prefs.getInt("ContentBackColor", 0xffffffff));
    	
    	fontPreview.setTextColor(
    			prefs.getInt("ContentFontColor", getResources().getColor(R.color._default_content_font_color)));
    }
    
    private void applyFontSize(int size) {
    	fontPreview.setTextSize(size);
    	
    	prefs.edit().putInt("ContentFontSize", size).commit();
    	
    	changed = true;
    }
    
    /* Overrides */
    
    @Override
    public void onSettingsChanged() {
    	super.onSettingsChanged();
    }
    
    @Override
    public void onClick(View v) {
    	// Each swatch opens a picker seeded with its stored colour; the matching listener applies
    	// the choice on OK.
    	if (v.getId() == R.id.settings_font_color_shape) {
    		AmbilWarnaDialog dialog = 
    				new AmbilWarnaDialog(this, prefs.getInt("ContentFontColor", defaultFontColor), new FontColorListener(this));
    		
    		dialog.show();
    	}
    	else if (v.getId() == R.id.settings_back_color_shape) {
    		AmbilWarnaDialog dialog = 
    				new AmbilWarnaDialog(this, prefs.getInt("ContentBackColor", defaultFontColor), new BackColorListener(this));
    		
    		dialog.show();
    	}
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	setLayoutByName("_settings");
    	
    	initViews();
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Set before the key is passed on, so the onPause that follows does not pause the
			// tracker.
			exiting = true;
			
			// The result tells the caller whether the font name, size or font colour was changed
			// here.
			if (changed)
				setResult(RESULT_OK);
			else
				setResult(RESULT_CANCELED);
		}

		return super.onKeyDown(keyCode, event);
	}
    
    @Override
    protected void onPause() {
    	super.onPause();
    	
    	if (!exiting)
    		SessionTracker.pause();
    }
    
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    	// Progress 0 maps to size 8, and each step adds one.
    	applyFontSize(progress + 8);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	exiting = false;
    	
    	SessionTracker.resume(getApplicationContext(), 0);
    }    
    
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }
    
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }      
}
