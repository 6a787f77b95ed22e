/*
 * Main menu activity: onCreate binds eight menu views to one click handler, which plays a shared
 * click animation and hands the view id to MenuAnimationListener. The open methods start
 * ContentActivity with a PageNumber extra, or start the search, settings, bookmarks or index
 * screens. When subscription is enabled and not yet recorded, a dialog is shown at start.
 * sendSupportSms builds a text from Config, sends it with SmsManager and gets the outcome through
 * broadcast receivers. startingUp keeps onPause from pausing SessionTracker until the first
 * onResume.
 */
package com.welmenex.parnian;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.parnian.PSI.ZiaratAshora.R;
import com.welmenex.parnian.common.Config;

import ir.dalnobex.BaseActivity;
import ir.dalnobex.SessionTracker;

/**
 * Main menu of the application
 */
public class Parnian extends BaseActivity implements View.OnClickListener {
	/**
	 * One Animation instance is shared by all menu items; onClick swaps its listener before each
	 * start, so the listener always carries the id of the last clicked item.
	 */
	Animation menuClickAnimation;		// animation when a menu item is clicked
		
	/**
	 * True from onCreate until the first onResume; onPause reads it to skip SessionTracker.pause
	 * during startup.
	 */
	private boolean startingUp;
	
	// menu items:
	View indexMenuView;
	View bookmarksMenuView;
	View settingsMenuView;
	View searchMenuView;
	View helpMenuView;
	View aboutSoftMenuView;
	View aboutUsMenuView;
	View exitMenuView;
	
	/**
	 * Raised just before a send is attempted and lowered again if the attempt throws.
	 */
	boolean smsSending;
    
    /* Binding event handlers: */
    
    private void sendSms(String number, String body, final ProgressDialog pd) {
    	// Both PendingIntents use request code 0 and broadcast the SMS_SENT and SMS_DELIVERED
    	// actions that the receivers below filter on; SmsManager fires the first when the send is
    	// reported and the second on a delivery report.
    	PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, new Intent("SMS_SENT"), 0);
    	PendingIntent deliveredPI = PendingIntent.getBroadcast(this, 0, new Intent("SMS_DELIVERED"), 0);

    	// Receivers are registered before sendTextMessage so the result broadcasts have a listener
    	// when they arrive; the sent receiver also receives the progress dialog.
    	registerReceiver(new SmsSentReceiver(this, pd), new IntentFilter("SMS_SENT"));
    	registerReceiver(new SmsDeliveredReceiver(this), new IntentFilter("SMS_DELIVERED"));

    	SmsManager sms = SmsManager.getDefault();
    	sms.sendTextMessage(number, null, body, sentPI, deliveredPI); 
    }
    
	/* Actions */
    
    final void exitApp()
    {
    	// Ends the tracker session before finishing; onPause still runs after finish and calls
    	// SessionTracker.pause, since startingUp is false by then.
    	SessionTracker.stop();
    	finish();
    }

    final void openAboutUsPage()
    {
    	Intent intent = new Intent(this, ContentActivity.class);
    	
    	// Content pages run from 1 to Config.pageCount, the range SearchActivity uses for all
    	// pages, so pageCount + 1 addresses the page just past the last one.
    	intent.putExtra("PageNumber", Config.pageCount + 1);
    	
    	startActivity(intent);
    }
    
    final void openAboutSoftPage()
    {
    	Intent intent = new Intent(this, ContentActivity.class);
    	// Page 0 lies outside the searchable 1..pageCount range; ContentActivity decides what it
    	// shows.
    	intent.putExtra("PageNumber", 0);
    	startActivity(intent);
    }
    
    final void openHelpPage()
    {
    	Intent intent = new Intent(this, ContentActivity.class);
    	// -4 is likewise outside the 1..pageCount range and is passed to ContentActivity
    	// unchanged.
    	intent.putExtra("PageNumber", -4);
    	startActivity(intent);
    }
    
    final void openSearch()
    {
    	Intent intent = new Intent(this, SearchActivity.class);
    	startActivity(intent);
    }
    
    final void openSettings()
    {
    	Intent intent = new Intent(this, SettingsActivity.class);
    	startActivity(intent);
    }
    
    final void openBookmarks()
    {
    	Intent intent = new Intent(this, BookmarksActivity.class);
    	startActivity(intent);
    }
    
    final void openIndex()
    {
    	Intent intent = new Intent(this, IndexActivity.class);
    	startActivity(intent);
    }
    
    /* Private: */
    
    private void showSubscriptionInfo() {
    	// Shown only while subscription is on and the SubSmsSent flag is still false; the OK and
    	// exit answers go to the two Parnian dialog listeners.
    	if (Config.subscriptionEnabled && !isSubSmsSent()) {
    		showAlertDialog(0,
    			R.string._dialog_subscription_info, 0,
    			R.string._dialog_ok, R.string._dialog_exit, null,
    			new ParnianDialogOkListener(this), new ParnianDialogExitListener(this), false
    		);
    	}
    }
    
    final void sendSupportSms() {
    	String number = Config.subscriptionNumber;
    	
    	// The text is A plus a separator, then each enabled value followed by the separator, then
    	// optional brand-model-release with no trailing separator; with separator ; and only the
    	// first value enabled it reads A;value;.
    	String text = "A" + Config.smsSeparator;
    	
    	if (Config.includeFirstSmsValue)
    		text += Config.firstSmsValue + Config.smsSeparator;
    	
    	if (Config.includeSecondSmsValue)
    		text += Config.secondSmsValue + Config.smsSeparator;
    	
    	if (Config.includeThirdSmsValue)
    		text += Config.thirdSmsValue + Config.smsSeparator;
    	
    	if (Config.includeDeviceInfo)
    		text += Build.BRAND + "-" + Build.MODEL + "-" + Build.VERSION.RELEASE;
    	
    	// Raised before the dialog and the send; within this method only the catch below lowers
    	// it.
    	smsSending = true;
    	
    	ProgressDialog pd = new ProgressDialog(this);
    	pd.setMessage(getConvertedText(R.string._dialog_sending_sms));   
    	
        // try sending the SMS; on failure only reset the sending flag
        try {
        	// Not cancelable, so Back cannot dismiss the dialog while the SMS is pending.
        	pd.setCancelable(false);
        	pd.show();
        	
        	sendSms(number, text, pd);
        }
        catch (Exception ex) {
        	smsSending = false;
        }
    }
    
    final void showSubscriptionError() {
    	// Without retry enabled, no dialog is shown.
    	if (Config.subscriptionRetryEnabled) {
    		showAlertDialog(0,
    			R.string._dialog_subscription_error, 0,
    			R.string._dialog_retry, R.string._dialog_exit, null,
    			new ParnianDialogRetryListener(this), new ParnianDialogQuitListener(this), false
    		);
    	}
    }
    
    final void markSubSmsSent() {
    	// Stored under SubSmsSent in the default SharedPreferences; commit writes synchronously,
    	// so isSubSmsSent sees the value at once and after a restart.
    	PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().
    		putBoolean("SubSmsSent", true).commit();
    }
    
    private boolean isSubSmsSent() {
    	// False until markSubSmsSent has run, so a fresh install shows the subscription dialog.
    	return PreferenceManager.getDefaultSharedPreferences(getBaseContext()).
    		getBoolean("SubSmsSent", false);
    }
    
    /* Overriden */
    
    @Override
    public void onClick(View v)
    {
    	int id = v.getId();
    	
    	// A new listener is attached on every click so the shared animation reports the id of this
    	// item when it ends.
    	menuClickAnimation.setAnimationListener(new MenuAnimationListener(this, id));
		
		v.requestFocus();
		
		v.startAnimation(menuClickAnimation);
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    // The first theme name becomes the layout prefix before any layout is set.
	    String prefix = getResources().getStringArray(R.array._theme_names)[0];
	    setLayoutPrefix(prefix);
	    
	    startingUp = true;
	    
	    setLayoutByName("_main");

	    showSubscriptionInfo();
	    
	    indexMenuView = findViewById(R.id.menu_index);
	    indexMenuView.setOnClickListener(this);
	    
	    bookmarksMenuView = findViewById(R.id.menu_bookmarks);	    
	    bookmarksMenuView.setOnClickListener(this);
	    
	    settingsMenuView = findViewById(R.id.menu_settings);	
	    settingsMenuView.setOnClickListener(this);	    
	    
	    searchMenuView = findViewById(R.id.menu_search);
	    searchMenuView.setOnClickListener(this);
	    
	    helpMenuView = findViewById(R.id.menu_help);
	    helpMenuView.setOnClickListener(this);
	        
	    aboutSoftMenuView = findViewById(R.id.menu_aboutsoft);
	    aboutSoftMenuView.setOnClickListener(this);
	    
	    aboutUsMenuView = findViewById(R.id.menu_aboutus);
	    aboutUsMenuView.setOnClickListener(this);
	    
	    exitMenuView = findViewById(R.id.menu_exit);	    
	    exitMenuView.setOnClickListener(this);	    
	    
	    // Loaded at the end of onCreate, before any click can reach onClick, which uses it.
	    menuClickAnimation = AnimationUtils.loadAnimation(this, R.anim._main_item_click);
	}	 
        
    @Override
    protected void onPause() {
    	super.onPause();

    	// Pauses before the first onResume are not reported to the tracker.
    	if (!startingUp)
    		SessionTracker.pause();
    }
    
    @Override
    public void onResume() {
    	super.onResume();

    	// Removes any click animation still attached to a menu item from the last click before the
    	// menu is shown again.
    	indexMenuView.clearAnimation();
    	bookmarksMenuView.clearAnimation();
    	settingsMenuView.clearAnimation();
    	searchMenuView.clearAnimation();
    	helpMenuView.clearAnimation();
    	aboutSoftMenuView.clearAnimation();
    	aboutUsMenuView.clearAnimation();
    	exitMenuView.clearAnimation();

    	startingUp = false;
    	
    	// Every resume, including the first, is reported to the tracker.
    	SessionTracker.resume(getApplicationContext(), 0);
    }    
}
