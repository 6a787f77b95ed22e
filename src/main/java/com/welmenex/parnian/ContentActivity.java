/*
 * Shows one content page as a vertical stack of text and image views inside a scroll view, with
 * page flipping by buttons or swipes, a favorite toggle, audio playback and long-press dialogs to
 * copy, share, select or open what was pressed. onCreate reads PageNumber and HilightString from
 * the intent and builds the container, animations, favorite store and player, then reloadSettings
 * reads the preferences and calls loadPage, which clears the container and passes the page to
 * PageLoadTask. A long press stores the view in selectedView before dialog 0 or 1 opens, and the
 * dialog handlers later cast and read that same view. onPause saves the page number and scroll
 * offset to preferences, and restoreScrollPosition compares against that saved page number.
 */
package com.welmenex.parnian;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.parnian.PSI.ZiaratAshora.R;
import com.welmenex.parnian.common.Config;
import com.welmenex.parnian.data.PageStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import ir.dalnobex.AudioPlayer;
import ir.dalnobex.PersianDialog;
import ir.dalnobex.SessionTracker;
import ir.dalnobex.SwipeActivity;

/**
 * Screen class for content pages. 
 */
public class ContentActivity 
	extends SwipeActivity 
	implements View.OnClickListener, View.OnLongClickListener  {
	
	/**
	 * Current page number; defaults to 1, is replaced by the PageNumber extra, and is changed by
	 * the page-flip methods before their out-animation starts.
	 */
	int pageNumber = 1;
	TextView captionView;
	ScrollView scrollView;
	LinearLayout pageContainer;
	/**
	 * View last long-pressed, set only in showActionDialog; dialog 2 and onDialogAction cast it to
	 * TextView or ImageView, so it must be set before those dialogs open.
	 */
	View selectedView;
	/**
	 * textLength is the divisor and highlightPos the numerator of the percentage that
	 * restoreScrollPosition scrolls to.
	 */
	int textLength;
	int highlightPos;
	int fontColor, fontSize;
	Typeface fontFace;
	SharedPreferences prefs;
	Animation prevPageInAnim, prevPageOutAnim;
	Animation nextPageInAnim, nextPageOutAnim;
	/**
	 * True from onCreate until onResume and again after Back; onPause stops SessionTracker only
	 * while it is false.
	 */
	private boolean leaving;
	/**
	 * Text from the HilightString extra; when it is non-null, every occurrence on a text page gets
	 * a background span.
	 */
	private String highlightString;
	private PageStore favoriteStore;
	private boolean favorite;
	AudioPlayer mediaController;
	
	/**
	 * Handles the buttons of dialog 2, acting on the EditText contents, so only the part the user
	 * kept after editing or selecting is copied or shared.
	 */
	void onSelectionAction(View v, EditText selectionView) {
		
		// Run the chosen action on the selected text
		switch (v.getId()) {
			
			case R.id.content_selection_copy:
				copyText(selectionView.getText());
				break;
				
			case R.id.content_selection_share:
				shareText(selectionView.getText().toString());
				break;
		}
		
	}
	
	/**
	 * Builds a new TextView with the current font fields, so readFontSettings must have run before
	 * any page is added.
	 */
	void addTextPage(String text, boolean justCreated) {
		
		// Get instance of the text page layout
		TextView textView = 
			(TextView) getLayoutInflater().inflate(
					getLayoutId("_content_text"), null);
		
		// Set the view's appearance settings
		textView.setTypeface(fontFace);
		textView.setTextSize(fontSize);
		textView.setTextColor(fontColor);
		
		// Set auto link features
		textView.setAutoLinkMask(Linkify.ALL);
		textView.setLinksClickable(true);
		
		// Limit the text size
		InputFilter[] filterArray = new InputFilter[1];
		// TextView runs its filters inside setText, so text longer than 263000 characters is cut
		// to that length.
		filterArray[0] = new InputFilter.LengthFilter(263000);
		textView.setFilters(filterArray);
		
		// Highlight search result item
		if (highlightString != null) {
			Spannable searchItemSpan = new SpannableString(text);
			
			// Searching again from index + 1 also finds overlapping matches; for "aa" in "aaa" the
			// spans start at 0 and 1, and the loop ends when indexOf returns -1.
			for (int index = text.indexOf(highlightString, 0);
					index > -1;
					index = text.indexOf(highlightString, index + 1)) {
				searchItemSpan.setSpan(
						new BackgroundColorSpan(
								getResources()
									.getColor(R.color._default_search_result_color)), 
						index, 
						index + highlightString.length(), 
						Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			}
			
			// The SPANNABLE buffer type keeps the background spans attached to the displayed text.
			textView.setText(searchItemSpan, TextView.BufferType.SPANNABLE);
		}
		else {
			textView.setText(text);
		}
		
		// Set long click listener	
		textView.setOnLongClickListener(this);
		
		pageContainer.addView(textView);
	}
	
	/**
	 * Returns true to consume the long click when a dialog opens: dialog 0 for text views, 1 for
	 * image views; any other view is not consumed.
	 */
	private boolean showActionDialog(View v) {
		boolean result = true;
		
		selectedView = v;
		
		// Determine the view type
		if (v instanceof TextView)
	        showDialog(0);
		else if (v instanceof ImageView)
	        showDialog(1);
		else
			result = false;
		
		return result;
	}
	
	/**
	 * Decodes "ix/i<resName>.bin" as a bitmap and appends it; inScaled false keeps the bitmap from
	 * being rescaled for screen density.
	 */
	final void addImagePage(String resName) {
		
		ImageView imageView = 
			(ImageView) getLayoutInflater().inflate(
					getLayoutId("_content_image"), null);
		
		try {
			// Get image binary file from asset folder
			String assetPath = "ix/i" + resName + ".bin";
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inScaled = false;
			InputStream imageStream = getAssets().open(assetPath);
		    Bitmap bitmap = BitmapFactory.decodeStream(imageStream, null, options);
			imageStream.close();
			
			// Draw 
			imageView.setImageBitmap(bitmap);
			
			// Save the image asset path for sharing and opening
			imageView.setTag(assetPath);
		}
		catch (IOException exception) {
			// On a read failure the view is still added, but without a bitmap or a tag.
			exception.printStackTrace();
		}
		
		imageView.setOnLongClickListener(this);
		pageContainer.addView(imageView);
	}
	
	/**
	 * Clears the container, then lets PageLoadTask load the requested page; the favorite button
	 * shows the state of the pageNumber field, not of the parameter.
	 */
	final void loadPage(int pageNumber, int highlightPos, int animationMode) {
		this.highlightPos = highlightPos;
		pageContainer.removeAllViews();
		
		new PageLoadTask(this).execute(pageNumber, animationMode);
		
		favorite = favoriteStore.isFavorite(this.pageNumber);
		((ToggleButton)findViewById(R.id.content_fav_btn)).setChecked(favorite);
	}
	
	/**
	 * Example: highlightPos 50 and textLength 200 give 25. Without a highlight position, the saved
	 * scroll offset is restored only when the saved LastPageNumber equals this page; post delays
	 * both until the view has been laid out.
	 */
	final void restoreScrollPosition() {
		if (highlightPos > 0) {
			// Example: with highlightPos 50 and textLength 200, the cast gives 25, so the scroll
			// goes a quarter of the way down the container once it is laid out.
			int scrollPos = (int) ((double) highlightPos / (double) textLength * 100d);
			scrollView.post(new ScrollRunnable(this, scrollPos));
		}
		else if (prefs.getInt("LastPageNumber", 1) == pageNumber) {
			scrollView.post(new RestoreScrollRunnable(this));
		}
	}
	
	/**
	 * Flips the in-memory flag and writes it to the store under the current page number, then
	 * confirms with a toast.
	 */
	private void toggleFavorite(View v) {
		favorite = !favorite;
		favoriteStore.setFavorite(pageNumber, favorite);
		
		if (favorite)
			showLayoutToast("_toast", R.id.toast_text, R.string._content_add_fav_toast, Toast.LENGTH_SHORT);
		else
			showLayoutToast("_toast", R.id.toast_text, R.string._content_remove_fav_toast, Toast.LENGTH_SHORT);
	}
	
	private void shareText(CharSequence text) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		
		shareIntent.putExtra(Intent.EXTRA_TEXT, text);
    	startActivity(Intent.createChooser(shareIntent, "Share using"));
	}
	
	/**
	 * Handles buttons from dialogs 0, 1 and 3.
	 */
	void onDialogAction(View v) {
		
		// Run the action chosen in a dialog
		switch (v.getId()) {
			
			case R.id.content_text_copy:
				copyText(((TextView)selectedView).getText());
				break;
				
			case R.id.content_text_select:
				// removeDialog makes onCreateDialog rebuild dialog 2, so it shows the text of the
				// view pressed now instead of a cached earlier one.
				removeDialog(2);
				showDialog(2);
				break;
				
			case R.id.content_text_share:
				shareText(((TextView)selectedView).getText());
				break;
				
			case R.id.content_image_share:
				shareImage(true);
				break;
				
			case R.id.content_image_open:
				shareImage(false);
				break;
				
			case R.id.content_menu_return:
				// finish comes first so this screen leaves the back stack when the new screen
				// starts.
				finish();
				startActivity(new Intent(this, Parnian.class));
				break;
				
			case R.id.content_menu_search:
				finish();
				startActivity(new Intent(this, SearchActivity.class));
				break;
			
			case R.id.content_menu_settings:
				// Request code 1 is the value onActivityResult checks for.
				startActivityForResult(new Intent(this, SettingsActivity.class), 1);
				break;
		}
		
	}
	
	@SuppressLint({ "NewApi", "ServiceCast" }) 
	private void copyText(CharSequence text) {
		// Before Honeycomb only android.text.ClipboardManager exists; newer versions use
		// android.content.ClipboardManager with a ClipData.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager clipboardManager = 
				(ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			clipboardManager.setText(text);
		}
		else {
			android.content.ClipboardManager clipboardManager = 
					(android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			ClipData clipData = ClipData.newPlainText("Copied Text", text);
			clipboardManager.setPrimaryClip(clipData);
		}
		
		showLayoutToast("_toast", R.id.toast_text, R.string._content_text_copied_toast, Toast.LENGTH_SHORT);
	}
	
	/**
	 * Reads the image again from the asset path stored in its tag and writes it as a JPEG at
	 * quality 90 to one fixed file on external storage, overwriting the previous one; then it
	 * either sends the file with ACTION_SEND or opens it with ACTION_VIEW, using a file URI.
	 */
	private void shareImage(boolean justShare) {
		try {
			ImageView imageView = ((ImageView)selectedView);
			InputStream imageStream = getAssets().open(imageView.getTag().toString());
			Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
			imageStream.close();
			
			File file = new File(Environment.getExternalStorageDirectory(), "parnian_image_share.jpg");
			FileOutputStream fileStream = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileStream);
			fileStream.close();
			
			if (justShare) {
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/jpeg");
				
				shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		    	startActivity(Intent.createChooser(shareIntent, "Share using"));
			}
			else {
				Intent openIntent = new Intent(Intent.ACTION_VIEW);
				openIntent.setDataAndType(Uri.fromFile(file), "image/jpeg");
				
				startActivity(openIntent);
			}
		}
		catch (IOException exception) {
			exception.printStackTrace();
		}
	}
	
	private void goToPreviousPage() {
		// Go to previous page if current page is more than the first one
		if (pageNumber > 1 && pageNumber <= Config.pageCount) {
			pageNumber--;
			pageContainer.startAnimation(prevPageOutAnim);
		}
	}
	
	private void goToNextPage() {
		// Go to next page if current page is less than the last one
		if (pageNumber < Config.pageCount && pageNumber > 0) {
			pageNumber++;
			pageContainer.startAnimation(nextPageOutAnim);
		}
	}
	/**
	 * A swipe toward the next side moves to the previous page number, and onSwipePrevious moves to
	 * the next one.
	 */
	@Override
	public void onSwipeNext() {
		goToPreviousPage();
	}
	
	@Override
	public void onSwipePrevious() {
		goToNextPage();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only a RESULT_OK return from the settings screen (request 1) reloads fonts and redraws
		// the current page.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			reloadSettings();
		}
	}
	
	@Override
	public void onClick(View v) {
		// Call suitable method for each click action
		switch (v.getId()) {
			
			case R.id.content_next_page:
				goToNextPage();
				break;
				
			case R.id.content_previous_page:
				goToPreviousPage();
				break;
				
			case R.id.content_menu_btn:
				showDialog(3);
				break;
				
			case R.id.content_fav_btn:
				toggleFavorite(v);
				break;
				
			case R.id.content_play_btn:
				mediaController.togglePlayback();
				break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set here so an onPause before the first onResume does not stop the session.
		leaving = true;
		setLayoutByName("_content");
		
		captionView = (TextView) findViewById(R.id.content_caption);
		captionView.setFocusable(true);
		captionView.setFocusableInTouchMode(true);
		// A repeat limit of -1 repeats the marquee without end; the caption must also be selected
		// for the marquee to run.
		captionView.setMarqueeRepeatLimit(-1);
		captionView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		captionView.setSelected(true);
		captionView.setSingleLine(true);
		captionView.setHorizontallyScrolling(true);
		
		scrollView = (ScrollView) findViewById(R.id.content_scroll);
		
		// Initialize a linear layout to set page items
		pageContainer = new LinearLayout(this);
		// Full width with height that wraps content, so the scroll view can scroll through stacked
		// items.
		pageContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		pageContainer.setOrientation(LinearLayout.VERTICAL);
	    
		// Set the linear layout inside the scroll view
		scrollView.addView(pageContainer);
		
		// Set click listeners for the buttons
		findViewById(R.id.content_next_page).setOnClickListener(this);
		findViewById(R.id.content_previous_page).setOnClickListener(this);
		findViewById(R.id.content_fav_btn).setOnClickListener(this);
		findViewById(R.id.content_menu_btn).setOnClickListener(this);
		findViewById(R.id.content_play_btn).setOnClickListener(this);
		
		// Load page flip animations
	    prevPageInAnim = AnimationUtils.loadAnimation(this, R.anim._content_prev_page_in);
	    prevPageOutAnim = AnimationUtils.loadAnimation(this, R.anim._content_prev_page_out);
	    // Each out-animation gets its own listener; the in-animations are loaded here for use by
	    // other code.
	    prevPageOutAnim.setAnimationListener(new ContentAnimationListener(this));
	    
	    nextPageInAnim = AnimationUtils.loadAnimation(this, R.anim._content_next_page_in);
	    nextPageOutAnim = AnimationUtils.loadAnimation(this, R.anim._content_next_page_out);
	    nextPageOutAnim.setAnimationListener(new PageFlipListener(this));

	    try {
	    	// Page numbers outside 1..Config.pageCount hide the page tools below.
	    	pageNumber = getIntent().getIntExtra("PageNumber", 1);
	    }
	    catch (Exception exception) {
    	
	    }
	    
	    try {
	    	highlightString = getIntent().getStringExtra("HilightString");
	    }
	    catch (Exception exception) {
    	
	    }
	    
	    // Hide tool buttons for pages outside the numbered range
	    if (pageNumber < 1 | pageNumber > Config.pageCount)
	    	findViewById(R.id.content_tools_layout).setVisibility(View.GONE);
	    else
	    	findViewById(R.id.content_tools_layout).setVisibility(View.VISIBLE);
	    
	    // favoriteStore must exist before reloadSettings, because loadPage reads it.
	    favoriteStore = new PageStore(this);
	    SeekBar seekBar = (SeekBar) findViewById(R.id.content_media_seek);
	    mediaController = new AudioPlayer(this, seekBar);
	    seekBar.setOnSeekBarChangeListener(mediaController);
	    
		// Read settings and load pages
	    reloadSettings();
        
        // Keep screen awake
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateDialog(int)
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Each dialog gets the screen's Persian mode and font and closes on an outside touch; ids
		// 0 to 3 get their layouts and listeners, and any other id returns null.
		PersianDialog dialog = new PersianDialog(this, R.style.DialogTheme);
		dialog.setPersianMode(getPersianMode());
		dialog.setFont(getDefaultFont());
		dialog.setCanceledOnTouchOutside(true);
		
		ActionDialogClickListener actionDialogClickListener = new ActionDialogClickListener(this, dialog);
		
		switch (id) {
			case 0: 
				dialog.setContentView(getLayoutId("_content_text_dialog"));
				
				dialog.findViewById(R.id.content_text_share).setOnClickListener(actionDialogClickListener);
				dialog.findViewById(R.id.content_text_copy).setOnClickListener(actionDialogClickListener);
				dialog.findViewById(R.id.content_text_select).setOnClickListener(actionDialogClickListener);
				break;
				
			case 1: 
				dialog.setContentView(getLayoutId("_content_image_dialog"));
				
				dialog.findViewById(R.id.content_image_share).setOnClickListener(actionDialogClickListener);
				dialog.findViewById(R.id.content_image_open).setOnClickListener(actionDialogClickListener);
				break;
				
			case 2: 
				dialog.setContentView(getLayoutId("_content_edit_dialog"));
				EditText selectionView = (EditText)dialog.findViewById(R.id.content_selection_edit);
				// The pressed text is copied into an editable field so the user can select or trim
				// part of it before copying or sharing.
				selectionView.setText(((TextView)selectedView).getText(), TextView.BufferType.EDITABLE);
				
				InputDialogClickListener inputClickListener = 
						new InputDialogClickListener(this, selectionView, dialog);
				dialog.findViewById(R.id.content_selection_copy).setOnClickListener(inputClickListener);
				dialog.findViewById(R.id.content_selection_share).setOnClickListener(inputClickListener);
				break;
				
			case 3:
				dialog.setContentView(getLayoutId("_content_menu"));
				
				// Set click listener for menu items
				dialog.findViewById(R.id.content_menu_search).setOnClickListener(actionDialogClickListener);
				dialog.findViewById(R.id.content_menu_settings).setOnClickListener(actionDialogClickListener);
				dialog.findViewById(R.id.content_menu_return).setOnClickListener(actionDialogClickListener);
				break;
				
			default:
				dialog = null;
				break;
		}
		
		return dialog;
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The player is released after the activity's own teardown.
		mediaController.release();
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back also releases the player and sets leaving, so the next onPause does not stop the
		// session.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			leaving = true;
			mediaController.release();
		}
		
		return super.onKeyDown(keyCode, event);
	}


	@Override
	public boolean onLongClick(View v) {
		return showActionDialog(v);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Each value is saved with its own commit; the page number is also put back into the
		// intent, where onCreate reads PageNumber.
		if(!leaving)
			SessionTracker.stop();
		
		// Save last page number and scroll position
		prefs.edit()
			.putInt("LastScrollPosition", scrollView.getScrollY())
			.commit();
		prefs.edit()
			.putInt("LastPageNumber", pageNumber)
			.commit();
		
		getIntent().putExtra("PageNumber", pageNumber);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Clears leaving so a later pause that is not a Back press stops the session started here.
		leaving = false;
		SessionTracker.start(getApplicationContext(), 0);
	}
	
	/**
	 * prefs is assigned only here, and readFontSettings, restoreScrollPosition and onPause read
	 * it, so this must run before them; a missing HilightPos extra means 0, which means no
	 * highlight scroll.
	 */
	private void reloadSettings() {
		// Load persistent settings
		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		readFontSettings();
		
		// Load the restored page
		loadPage(pageNumber, getIntent().getIntExtra("HilightPos", 0), 0);
	}
	
	private void readFontSettings() {
		// Load persistent font settings
		fontFace = loadFont(
				prefs.getString("ContentFontName", 
						getString(R.string._default_content_font_name)));
		
		fontColor = prefs.getInt("ContentFontColor", 
				getResources().getColor(R.color._default_content_font_color));
				
		fontSize = prefs.getInt("ContentFontSize", 
				getResources().getInteger(R.integer._default_content_font_size));
		
		// Without a saved color, the background is opaque white (0xffffffff).
		scrollView.setBackgroundColor(prefs.getInt("ContentBackColor", 0xffffffff));
	}
}
