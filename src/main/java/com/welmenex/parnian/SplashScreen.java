package com.welmenex.parnian;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.parnian.PSI.ZiaratAshora.R;
import com.welmenex.parnian.common.Config;
import com.welmenex.parnian.data.PageTextDecoder;

import java.io.InputStream;

/**
 * Splash screen for intializing app config and showing logo and cover images
 */
public class SplashScreen extends Activity {
	private static final byte[] magicBytes = {(byte)0x89};
	
	private Thread timerThread;
	
	Bitmap image;				// image to show in splash screen
	
	final private int indexLogo = 0;
	final private int indexCover = 1;
	final private int indexExtra = 2;
	
	int[] sizeFlags = new int[3];
	boolean[] centerFlags = new boolean[] {true, true, true};
	/**
	 * Default white background for each screen, stored as 0xRRGGBB (255*65536 + 255*256 + 255); an
	 * alpha byte is added when it is applied.
	 */
	int[] backColors = new int[] {255 * 65536 + 255 * 256 + 255, 255 * 65536 + 255 * 256 + 255, 255 * 65536 + 255 * 256 + 255};
	boolean[] invertFlags = new boolean[3];
	boolean[] stretchFlags = new boolean[] {true, true, true};
	/**
	 * Logo and cover delays are in units of 100 ms; the third delay is kept as read.
	 */
	int[] delays = new int[] {20, 20, 2000};
	ImageView logoView;
	
    /* Methods */
  
    /* reads the splash screen settings from the assets */
    
    private void loadConfig() {
    	try {
    		// splash.pbs is read as fifteen lines in a fixed order: sizes, center flags, colours,
    		// invert flags, stretch flags, delays. Any error keeps the defaults for the lines not
    		// yet read.
    		InputStream fs = getAssets().open("splash.pbs");
    		sizeFlags[0] = Integer.parseInt(PageTextDecoder.readLine(fs));
    		sizeFlags[1] = Integer.parseInt(PageTextDecoder.readLine(fs));
    		sizeFlags[2] = Integer.parseInt(PageTextDecoder.readLine(fs));
    		
    		centerFlags[0] = Integer.parseInt(PageTextDecoder.readLine(fs)) == 1;
    		centerFlags[1] = Integer.parseInt(PageTextDecoder.readLine(fs)) == 1;
    		centerFlags[2] = Integer.parseInt(PageTextDecoder.readLine(fs)) == 1;    		

    		backColors[0] = Integer.parseInt(PageTextDecoder.readLine(fs));
    		backColors[1] = Integer.parseInt(PageTextDecoder.readLine(fs));
    		backColors[2] = Integer.parseInt(PageTextDecoder.readLine(fs));
    		
    		invertFlags[0] = Integer.parseInt(PageTextDecoder.readLine(fs)) == 1;
    		invertFlags[1] = Integer.parseInt(PageTextDecoder.readLine(fs)) == 1;
    		invertFlags[2] = Integer.parseInt(PageTextDecoder.readLine(fs)) == 1;
    		
    		stretchFlags[0] = Integer.parseInt(PageTextDecoder.readLine(fs)) == 1;
    		stretchFlags[1] = Integer.parseInt(PageTextDecoder.readLine(fs)) == 1;
    		stretchFlags[2] = Integer.parseInt(PageTextDecoder.readLine(fs)) == 1;
    		
    		// The file gives milliseconds; for example 2000 becomes 20, which is 2000 ms after the
    		// timer multiplies by 100.
    		delays[0] = Integer.parseInt(PageTextDecoder.readLine(fs)) / 100;
    		delays[1] = Integer.parseInt(PageTextDecoder.readLine(fs)) / 100;
    		delays[2] = Integer.parseInt(PageTextDecoder.readLine(fs));

    		fs.close();
    	}
    	catch(Exception ex) { }
    }
    
    private void initAssets() {
    	// Config must be loaded before the timer thread reads Config.showCover and the password
    	// flags.
    	Config.load(getApplication().getAssets());
    }
    
    /* Image loaders */
    
    private void loadLogoImage() {
    	image = null;
    	
    	try {
    		InputStream fs = getAssets().open("ix/l.bin");
    		if (fs == null)
    			finish();
    		
   			image = BitmapFactory.decodeStream(fs);
   			fs.close();
    	} catch (Exception ex) {
    		// If the logo cannot be read the activity finishes, but the timer is still started
    		// afterwards.
    		finish();
    	}
    }
    
    private void loadCoverImage() {
    	image = null;
    	
    	try {
    		InputStream fs = getAssets().open("ix/c.bin");
    		image = BitmapFactory.decodeStream(fs);
    		fs.close();
    		int coverSize = sizeFlags[1];
    	} catch (Exception ex) { }
    }     
    
    /* Screen show methods */
    
    public void showLogo() {    	
    	loadConfig();
    	loadLogoImage();
    	
    	logoView = (ImageView)findViewById(R.id.splash_logo_image);
    	logoView.setVisibility(View.VISIBLE);
    	logoView.setImageBitmap(image);    
    	
    	((View)logoView.getParent()).setBackgroundColor(0xff000000 + backColors[0]);
    	
    	// A positive size flag scales the image to fit, centred or stretched; otherwise it is
    	// shown unscaled.
    	if (sizeFlags[0] > 0) {
    		if (centerFlags[0])
    			logoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    		else
    			logoView.setScaleType(ImageView.ScaleType.FIT_XY);
    	}
    	else
    		logoView.setScaleType(ImageView.ScaleType.CENTER);
    	
    	// Keeps the logo on screen for at least 1000 ms when the configured time is under 500 ms.
    	if (delays[0] < 5)
    		delays[0] = 10;
    }
    
    public void showCover() {
    	loadCoverImage();
    	
    	// The same field is reused for the cover view after the logo view is hidden.
    	logoView.setVisibility(View.INVISIBLE);
    	
    	logoView = (ImageView)findViewById(R.id.splash_cover_image);
    	logoView.setVisibility(View.VISIBLE);
    	logoView.setImageBitmap(image);
    	
    	((View)logoView.getParent()).setBackgroundColor(0xff000000 + backColors[1]);
    	
    	if (sizeFlags[1] > 0) {
    		if (centerFlags[1])
    			logoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    		else
    			logoView.setScaleType(ImageView.ScaleType.FIT_XY);
    	}
    	else
    		logoView.setScaleType(ImageView.ScaleType.CENTER);
    }    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initAssets();
        
        setContentView(R.layout._splash);
        
        timerThread = new SplashTimerThread(this, this);
        
        showLogo();
        
    	timerThread.start();
    }    
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	if (event.getAction() == MotionEvent.ACTION_DOWN) {
    		// A touch wakes the timer's wait, which skips the rest of the current delay.
    		synchronized (timerThread) {
    			timerThread.notifyAll();
    		}
    	}
    	
    	return true;
    }
}
