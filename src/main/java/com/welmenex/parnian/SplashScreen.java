/*
 * Splash activity: onCreate loads Config from the assets, shows the logo configured by splash.pbs,
 * then starts SplashTimerThread. That thread waits delays[indexLogo] x 100 ms, posts showCover to
 * the UI thread when Config.showCover is set, waits again, then opens the password or main screen.
 * A touch calls notifyAll on the thread to end the current wait early. image and logoView are
 * shared with the thread, which clears and recycles the last shown bitmap.
 */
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
 * Splash screen for initializing app config and showing logo and cover images
 */
public class SplashScreen extends Activity {
	private Thread timerThread;
	
	Bitmap image;				// image to show in splash screen
	
	/**
	 * Indexes into each per-image settings array below.
	 */
	final int indexLogo = 0;
	final int indexCover = 1;
	final int indexExtra = 2;
	
	int[] sizeFlags = new int[3];
	boolean[] centerFlags = new boolean[] {true, true, true};
	/**
	 * Each default is 0xFFFFFF, 24-bit RGB without alpha; showLogo and showCover add 0xff000000,
	 * which makes it opaque white.
	 */
	int[] backColors = new int[] {255 * 65536 + 255 * 256 + 255, 255 * 65536 + 255 * 256 + 255, 255 * 65536 + 255 * 256 + 255};
	boolean[] invertFlags = new boolean[3];
	boolean[] stretchFlags = new boolean[] {true, true, true};
	/**
	 * Logo and cover delays are in tenths of a second: SplashTimerThread waits delay x 100 ms, so
	 * the default 20 is 2000 ms.
	 */
	int[] delays = new int[] {20, 20, 2000};
	ImageView logoView;
	
    /* Methods */
  
    /* reads the splash screen settings from the assets */
    
    private void loadConfig() {
    	try {
    		// splash.pbs is read as eighteen lines in a fixed order: sizes, center flags, colours,
    		// invert flags, stretch flags, delays. Any error keeps the defaults for the lines not
    		// yet read.
    		InputStream fs = getAssets().open("splash.pbs");
    		sizeFlags[indexLogo] = Integer.parseInt(PageTextDecoder.readLine(fs));
    		sizeFlags[indexCover] = Integer.parseInt(PageTextDecoder.readLine(fs));
    		sizeFlags[indexExtra] = Integer.parseInt(PageTextDecoder.readLine(fs));
    		
    		centerFlags[indexLogo] = Integer.parseInt(PageTextDecoder.readLine(fs)) == 1;
    		centerFlags[indexCover] = Integer.parseInt(PageTextDecoder.readLine(fs)) == 1;
    		centerFlags[indexExtra] = Integer.parseInt(PageTextDecoder.readLine(fs)) == 1;    		

    		backColors[indexLogo] = Integer.parseInt(PageTextDecoder.readLine(fs));
    		backColors[indexCover] = Integer.parseInt(PageTextDecoder.readLine(fs));
    		backColors[indexExtra] = Integer.parseInt(PageTextDecoder.readLine(fs));
    		
    		invertFlags[indexLogo] = Integer.parseInt(PageTextDecoder.readLine(fs)) == 1;
    		invertFlags[indexCover] = Integer.parseInt(PageTextDecoder.readLine(fs)) == 1;
    		invertFlags[indexExtra] = Integer.parseInt(PageTextDecoder.readLine(fs)) == 1;
    		
    		stretchFlags[indexLogo] = Integer.parseInt(PageTextDecoder.readLine(fs)) == 1;
    		stretchFlags[indexCover] = Integer.parseInt(PageTextDecoder.readLine(fs)) == 1;
    		stretchFlags[indexExtra] = Integer.parseInt(PageTextDecoder.readLine(fs)) == 1;
    		
    		// Logo and cover values are read as milliseconds and truncated to tenths, so 2550
    		// becomes 25 and a 2500 ms wait; the extra delay is kept as read.
    		delays[indexLogo] = Integer.parseInt(PageTextDecoder.readLine(fs)) / 100;
    		delays[indexCover] = Integer.parseInt(PageTextDecoder.readLine(fs)) / 100;
    		delays[indexExtra] = Integer.parseInt(PageTextDecoder.readLine(fs));

    		fs.close();
    	}
    	catch(Exception ex) { }
    }
    
    private void initAssets() {
    	// Runs first in onCreate, so Config is loaded before the timer thread reads
    	// Config.showCover.
    	Config.load(getApplication().getAssets());
    }
    
    /* Image loaders */
    
    private void loadLogoImage() {
    	// Cleared first so a failed load leaves null rather than an older bitmap.
    	image = null;
    	
    	try {
    		InputStream fs = getAssets().open("ix/l.bin");
    		if (fs == null)
    			finish();
    		
   			image = BitmapFactory.decodeStream(fs);
   			fs.close();
    	} catch (Exception ex) {
    		finish();
    	}
    }
    
    private void loadCoverImage() {
    	image = null;
    	
    	try {
    		// Errors are swallowed; image then stays null and the cover view shows no bitmap.
    		InputStream fs = getAssets().open("ix/c.bin");
    		image = BitmapFactory.decodeStream(fs);
    		fs.close();
    	} catch (Exception ex) { }
    }     
    
    /* Screen show methods */
    
    public void showLogo() {    	
    	// Config is read here, before the timer thread starts, so the thread sees the loaded
    	// delays.
    	loadConfig();
    	loadLogoImage();
    	
    	logoView = (ImageView)findViewById(R.id.splash_logo_image);
    	logoView.setVisibility(View.VISIBLE);
    	logoView.setImageBitmap(image);    
    	
    	((View)logoView.getParent()).setBackgroundColor(0xff000000 + backColors[indexLogo]);
    	
    	// A positive size flag scales the image, with FIT_CENTER keeping the aspect ratio when
    	// centred and FIT_XY stretching to fill; otherwise CENTER shows it unscaled.
    	if (sizeFlags[indexLogo] > 0) {
    		if (centerFlags[indexLogo])
    			logoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    		else
    			logoView.setScaleType(ImageView.ScaleType.FIT_XY);
    	}
    	else
    		logoView.setScaleType(ImageView.ScaleType.CENTER);
    	
    	// Logo delays under 5 (half a second) are raised to 10, which is a 1000 ms wait.
    	if (delays[indexLogo] < 5)
    		delays[indexLogo] = 10;
    }
    
    public void showCover() {
    	// Replaces image, so the field now refers to the cover bitmap, which the timer thread
    	// later recycles.
    	loadCoverImage();
    	
    	logoView.setVisibility(View.INVISIBLE);
    	
    	// logoView is reassigned to the cover view, so later code, including the timer thread's
    	// cleanup, works on whichever view is showing.
    	logoView = (ImageView)findViewById(R.id.splash_cover_image);
    	logoView.setVisibility(View.VISIBLE);
    	logoView.setImageBitmap(image);
    	
    	((View)logoView.getParent()).setBackgroundColor(0xff000000 + backColors[indexCover]);
    	
    	if (sizeFlags[indexCover] > 0) {
    		if (centerFlags[indexCover])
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
        
        // Created before showLogo but started after it, so the thread reads delays already
        // adjusted by showLogo.
        timerThread = new SplashTimerThread(this);
        
        showLogo();
        
    	timerThread.start();
    }    
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	if (event.getAction() == MotionEvent.ACTION_DOWN) {
    		// notifyAll needs the thread's monitor; it ends whichever wait SplashTimerThread is in
    		// and skips the rest of that stage.
    		synchronized (timerThread) {
    			timerThread.notifyAll();
    		}
    	}
    	
    	// Every touch event is consumed.
    	return true;
    }
}
