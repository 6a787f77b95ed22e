/*
 * Base activity that applies a shared typeface and one of three text display modes to content
 * views, toasts and dialogs. The static persianMode transforms text as follows: 2 passes it
 * through TextConverter.convert, 3 reverses its characters, and any other value leaves it
 * unchanged. It comes from preferences on the first onCreate in the process, or from
 * showLanguageDialog, whose LanguageClickListener stores the choice and restarts the activity.
 * Layouts are found by name, trying a shared prefix first. onDestroy walks the content tree and
 * clears its drawables.
 */
package ir.dalnobex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.parnian.PSI.ZiaratAshora.R;

public abstract class BaseActivity extends Activity {
	/**
	 * Static, so the preference check and dialog happen once per process, not once per activity.
	 */
	private static boolean initialized = false;
	private static boolean fontEnabled = false;
	/**
	 * Shared by all activities, so a prefix set in one affects layout lookups in every other.
	 */
	private static String layoutPrefix = "";
	private static Typeface defaultFont;
	private ViewGroup contentRoot = null;
	static int persianMode;

	/**
	 * With prefix "x_" and name "main", this looks up "x_main" first and falls back to "main" when
	 * that id is 0. It returns 0 when neither exists.
	 */
	private int findResourceId(String type, String name, String prefix) {
		int resourceId;
		resourceId = getResources().getIdentifier(prefix + name, type,
				getPackageName());
		if (resourceId == 0)
			resourceId = getResources().getIdentifier(name, type,
					getPackageName());
		return resourceId;
	}

	/**
	 * The layout must contain a TextView with the given id. The text is transformed for the
	 * current mode before display, and the toast is centered.
	 */
	private void showTextToast(int layoutId, int layoutViewId, CharSequence text, int duration) {
		View layout = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(layoutId, null);
		TextView textView = (TextView) layout.findViewById(layoutViewId);
		textView.setText(convertText(text));
		if(fontEnabled) textView.setTypeface(defaultFont);
		Toast toast = new Toast(this);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(duration);
		toast.setView(layout);
		toast.show();
	}

	public void showLayoutToast(String layoutName, int layoutViewId,
			int resourceId, int duration) {
		showTextToast(getLayoutId(layoutName), layoutViewId, getConvertedText(resourceId), duration);
	}

	public void showLayoutTextToast(String layoutName, int layoutViewId,
			CharSequence text, int duration) {
		showTextToast(getLayoutId(layoutName), layoutViewId, text, duration);
	}

	/**
	 * Passing 0 for any id leaves out that title, message or button.
	 */
	public void showAlertDialog(int titleId, int messageId, int neutralId,
			int yesId, int noId, DialogInterface.OnClickListener neutralListener,
			DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener, boolean cancelable) {
		AlertDialog.Builder adialog = new AlertDialog.Builder(this);
		if (titleId != 0)
			adialog.setTitle(getConvertedText(titleId));
		if (messageId != 0)
			adialog.setMessage(getConvertedText(messageId));
		if (neutralId != 0)
			adialog.setNeutralButton(getConvertedText(neutralId),neutralListener);
		if (yesId != 0)
			adialog.setPositiveButton(getConvertedText(yesId), yesListener);
		if (noId != 0)
			adialog.setNegativeButton(getConvertedText(noId), noListener);
		AlertDialog dialog = adialog.create();
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);
		dialog.show();
		// Fonts are applied after show(), because the dialog's views exist only from then on.
		// NO_GRAVITY leaves alignment unchanged.
		if(fontEnabled){
			View v = dialog.findViewById(android.R.id.content).getRootView();
			applyFontAndGravity(v, Gravity.NO_GRAVITY);
		}
			
	}

	/**
	 * Only leaf TextViews, including subclasses such as Button, are changed. Each call transforms
	 * the current text, so running it twice on one tree would turn mode-3 text back to its first
	 * order.
	 */
	private void convertViewText(View view) {
		if (view instanceof ViewGroup) {
			ViewGroup vgroup = (ViewGroup) view;
			for (int i = 0; i < vgroup.getChildCount(); i++) {
					convertViewText(vgroup.getChildAt(i));
			}
		} else if (view instanceof TextView) {
				((TextView) view).setText(convertText(((TextView) view).getText()));
				if(fontEnabled) ((TextView) view).setTypeface(defaultFont);
		}
	}

	/**
	 * Gravity is applied only when positive. NO_GRAVITY is 0, so with it only the font changes.
	 */
	private void applyFontAndGravity(View view, int gravity) {
		if (view instanceof ViewGroup) {
			ViewGroup vgroup = (ViewGroup) view;
			for (int i = 0; i < vgroup.getChildCount(); i++) {
				applyFontAndGravity(vgroup.getChildAt(i), gravity);
			}
		} else if (view instanceof TextView) {
			((TextView) view).setTypeface(defaultFont);
			if (gravity > 0)
				((TextView) view).setGravity(gravity);
		}
	}

	public void setFontEnabled(boolean value) {
		fontEnabled = value;
	}

	/**
	 * Affects later getLayoutId and setLayoutByName calls, then calls the empty onSettingsChanged
	 * hook that subclasses may override.
	 */
	public void setLayoutPrefix(String value) {
		layoutPrefix = value;
		onSettingsChanged();
	}

	/**
	 * Fonts live under "fonts/" in the assets. If loading fails, the method retries with
	 * Nazanin.ttf.
	 */
	public Typeface loadFont(String fileName) {
		Typeface font = null;
		try {
			font = Typeface.createFromAsset(getAssets(), "fonts/" + fileName);
		} catch (Exception ex) {
			font = loadFont("Nazanin.ttf");
		}
		return font;
	}

	/**
	 * The string resource holds the font file name. A lookup failure also falls back to
	 * Nazanin.ttf.
	 */
	public Typeface loadFontFromResource(int resourceId) {
		Typeface font = null;
		try {
			font = loadFont(getString(resourceId));
		} catch (Exception ex) {
			font = loadFont("Nazanin.ttf");
		}
		return font;
	}

	/**
	 * Children are cleared before their parent, depth first. Background callbacks are detached so
	 * drawables no longer point back at the views.
	 */
	private void recycleViews(View view) {
		if (view == null) {
			return;
		}
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		try {
			if (view instanceof ViewGroup) {
				ViewGroup vgroup = (ViewGroup) view;
				int viewCount = vgroup.getChildCount();
				for (int i = 0; i < viewCount; i++) {
					recycleViews(vgroup.getChildAt(i));
				}
			}
		} catch (Exception e) {
		}
		releaseViewBackground(view);
	}

	private void releaseViewBackground(View view) {
		try { view.setBackgroundDrawable(null); } catch (Exception e) { }
		try {
			// For a view that is not an ImageView the cast throws and is caught, so only its
			// background is cleared.
			ImageView imageView = (ImageView) view;
			imageView.setImageDrawable(null);
			imageView.setBackgroundDrawable(null);
		} catch (Exception e) { }
	}

	public static Typeface getDefaultFont() {
		return defaultFont;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		recycleViews(contentRoot);
		contentRoot = null;
		System.gc();
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.gc();
	}

	@Override
	protected void onResume() {
		System.gc();
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loaded once and kept static, so every activity and PersianAdapter share the same
		// typeface.
		if( defaultFont == null)
			defaultFont = loadFontFromResource(R.string._default_ui_font_name);
		// Set true on each onCreate, so a later setContentView always walks the tree.
		setFontEnabled(true);
		if (!initialized) {
			SharedPreferences settings = PreferenceManager
					.getDefaultSharedPreferences(getBaseContext());
			boolean hasRun = settings.getBoolean("PersianSettingHasRun", false);
			// The non-short-circuit | still evaluates both operands. The dialog appears only below
			// Ice Cream Sandwich when no choice was stored. For example, API 10 on a first run
			// shows the dialog, while API 14 reads PersianSetting with a default of 1. Until a
			// choice is made persianMode stays 0, which convertText leaves unchanged.
			if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH | hasRun))
				showLanguageDialog();
			else
				persianMode = settings.getInt("PersianSetting", 1);
			initialized = true;
		}
	}

	public void setLayoutByName(String layoutName) {
		setContentView(findResourceId("layout", layoutName, layoutPrefix));
	}

	public int getLayoutId(String layoutName) {
		return findResourceId("layout", layoutName, layoutPrefix);
	}

	@Override
	public void setContentView(int layoutId) {
		// The layout's root must be a ViewGroup, or the cast throws.
		setContentView((ViewGroup)LayoutInflater.from(this).inflate(layoutId, null));
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		// Kept for the cleanup in onDestroy. Passing a view that is not a ViewGroup throws here.
		contentRoot = (ViewGroup) view;
		if (persianMode > 1 || fontEnabled)
			convertViewText(contentRoot);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		contentRoot = (ViewGroup) view;
		if (persianMode > 1 || fontEnabled)
			convertViewText(contentRoot);
	}

	public String getConvertedString(int resourceId) {
		return convertText(getString(resourceId)).toString();
	}

	public CharSequence getConvertedText(int resourceId) {
		return convertText(getText(resourceId));
	}

	/**
	 * The same intent is finished and restarted, so the new instance redraws its views with the
	 * current persianMode.
	 */
	public void restartActivity() {
		Intent activityIntent = getIntent();
		activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		finish();
		startActivity(activityIntent);
	}

	public void showLanguageDialog() {
		AlertDialog.Builder adialog = new AlertDialog.Builder(this);
		adialog.setTitle(getTitle());
		adialog.setCancelable(false);
		adialog.setInverseBackgroundForced(true);
		ListView list = new ListView(this);
		// The same sentence appears three times: unchanged, converted and reversed.
		// LanguageClickListener maps positions 0, 1 and 2 to modes 1, 2 and 3, so the row that
		// reads correctly picks the mode.
		String[] items = {"این متن را درست می بینم",
				TextConverter.convert("این متن را درست می بینم").toString(),
				new StringBuffer("این متن را درست می بینم").reverse().toString() };
		list.setAdapter(new PersianAdapter(this,this, items));
		adialog.setView(list);
		AlertDialog dialog = adialog.create();
		list.setOnItemClickListener(new LanguageClickListener(this,dialog));
		dialog.show();
	}

	/**
	 * For example, in mode 3 "abc" becomes "cba". In mode 2 the text goes through
	 * TextConverter.convert.
	 */
	public CharSequence convertText(CharSequence text) {
		switch (persianMode) {
		case 2:
			text = TextConverter.convert(text);
			break;
		case 3:
			text = new StringBuffer(text).reverse();
			break;
		}
		return text;
	}

	public int getPersianMode() {
		return persianMode;
	}

	/**
	 * Empty hook, called after setLayoutPrefix, for subclasses to refresh their views.
	 */
	public void onSettingsChanged() {
	}
}
