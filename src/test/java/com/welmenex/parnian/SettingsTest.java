/*
 * Drives the settings screen and the Persian display mode through the app under Robolectric, using
 * the helpers this class inherits from AppDriver. The first test changes the font size and the
 * colours, checks that each value reaches the shared preferences and the preview, and then opens a
 * content page to see the stored values applied. The other two tests start the app with a stored
 * display mode, or with none at an old SDK level. They compare the text on screen with
 * TextConverter output or with the reversed string.
 */
package com.welmenex.parnian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.parnian.PSI.ZiaratAshora.R;
import com.welmenex.parnian.data.PageTextDecoder;

import ir.dalnobex.TextConverter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The settings and the Persian display mode. */
public class SettingsTest extends AppDriver {
	/** Opens the colour picker of the given shape, sets one of its red, green and blue bars, and presses OK. */
	private static void pickColour(SettingsActivity settings, int shapeId, int bar, int value) {
		settings.findViewById(shapeId).performClick();
		// The picker's layout holds the swatch at child 0 and the three bars after it, so bars 0,
		// 1 and 2 sit at children 1, 2 and 3.
		AlertDialog picker = latestAlert();
		((SeekBar) ((LinearLayout) shadowOf(picker).getView()).getChildAt(1 + bar)).setProgress(value);
		// The positive button reports the current colour to the settings screen. Both pickers here
		// open at black, so moving one bar gives, for example, rgb(200, 0, 0) for bar 0 set to
		// 200.
		press(picker, DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void fontSizeAndColoursAreStoredAndPaintThePage() throws Exception {
		Activity menu = mainMenu();
		SettingsActivity settings = open(menu, R.id.menu_settings);
		// The spinner's selection is read only once the font adapter has items; the waiting action
		// does nothing between checks.
		waitUntil(() -> settings.fontAdapter.getCount() > 0, () -> { });
		assertEquals("Nazanin.ttf", ((Spinner) settings.findViewById(R.id.settings_font_spinner)).getSelectedItem());
		assertEquals("Nazanin.ttf", prefs().getString("ContentFontName", null));

		// The size bar counts from 8: the default 18 is at 10.
		SeekBar size = settings.findViewById(R.id.settings_font_size_seek);
		assertEquals(10, size.getProgress());
		size.setProgress(14);
		// Progress 14 plus the offset of 8 gives the stored size of 22.
		assertEquals(22, prefs().getInt("ContentFontSize", 0));
		TextView preview = settings.findViewById(R.id.settings_font_preview);
		// The preview's pixel size is the stored size times scaledDensity, so 22 sp is compared
		// within a small tolerance for float rounding.
		assertEquals(22 * settings.getResources().getDisplayMetrics().scaledDensity, preview.getTextSize(), 0.01);

		pickColour(settings, R.id.settings_font_color_shape, 0, 200);
		assertEquals(Color.rgb(200, 0, 0), prefs().getInt("ContentFontColor", 0));
		assertEquals(Color.rgb(200, 0, 0), preview.getCurrentTextColor());
		pickColour(settings, R.id.settings_back_color_shape, 2, 255);
		assertEquals(Color.rgb(0, 0, 255), prefs().getInt("ContentBackColor", 0));
		// Cancelling the picker must leave the stored background colour as it was.
		settings.findViewById(R.id.settings_back_color_shape).performClick();
		press(latestAlert(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Color.rgb(0, 0, 255), prefs().getInt("ContentBackColor", 0));

		back(settings);
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		// The scroll view's background and the first text run of content page 4 must carry the
		// stored colours and size.
		ContentActivity page = page(menu, 4);
		assertEquals(Color.rgb(0, 0, 255), ((ColorDrawable) page.scrollView.getBackground()).getColor());
		TextView run = (TextView) page.pageContainer.getChildAt(0);
		assertEquals(Color.rgb(200, 0, 0), run.getCurrentTextColor());
		assertEquals(22 * page.getResources().getDisplayMetrics().scaledDensity, run.getTextSize(), 0.01);
	}

	/**
	 * Reads the password prompt: the first child of the layout that holds the OK button.
	 */
	private static String label(Activity activity) {
		return ((TextView) ((LinearLayout) activity.findViewById(R.id.password_ok).getParent()).getChildAt(0)).getText().toString();
	}

	@Test
	public void firstRunBelowApi14AsksHowPersianShowsAndFollowsTheChoice() throws Exception {
		// SDK_INT is lowered only while the app starts, so that the display-mode question appears;
		// the finally block sets it back to 35 even if the start throws.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 10);
		PasswordActivity first;
		AlertDialog dialog;
		try {
			first = (PasswordActivity) startApp(true);
			dialog = latestAlert();
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
		}
		ListView choices = (ListView) shadowOf(dialog).getView();
		String phrase = "این متن را درست می بینم";
		// Item 1 is the phrase shaped by TextConverter, and item 2 is the same phrase reversed
		// character by character.
		assertEquals(TextConverter.convert(phrase), choices.getAdapter().getItem(1));
		assertEquals(new StringBuilder(phrase).reverse().toString(), choices.getAdapter().getItem(2));
		// Clicking item 1 stores mode 2, so the stored mode is the item position plus one;
		// reversed, item 2, matches the mode 3 used in the last test.
		shadowOf(choices).performItemClick(1);
		assertEquals(2, prefs().getInt("PersianSetting", 0));
		assertTrue(prefs().getBoolean("PersianSettingHasRun", false));
		// The first screen finishes so that it can start again under the chosen mode.
		assertTrue(first.isFinishing());

		// The screen restarts, and layouts, dialogs, toasts, page text and titles are shaped.
		PasswordActivity restarted = next(first);
		assertEquals(TextConverter.convert("رمز را وارد کنید"), label(restarted));
		Activity menu = enterPassword(restarted);
		assertEquals(TextConverter.convert(menu.getString(R.string._dialog_subscription_info)), shadowOf(latestAlert()).getMessage().toString());
		ContentActivity page = page(menu, 4);
		// The caption starts with a right-to-left mark and is normalized by PageTextDecoder before
		// it is shaped.
		assertEquals(TextConverter.convert(PageTextDecoder.normalize("\u200Fبخش سوم")), page.captionView.getText().toString());
		page.findViewById(R.id.content_fav_btn).performClick();
		assertEquals(TextConverter.convert(menu.getString(R.string._content_add_fav_toast)), toastText());
		page.findViewById(R.id.content_menu_btn).performClick();
		TextView search = ShadowDialog.getLatestDialog().findViewById(R.id.content_menu_search);
		assertEquals(TextConverter.convert("جستجو"), search.getText().toString());
		IndexActivity index = open(menu, R.id.menu_index);
		assertEquals(TextConverter.convert("درآمد"), index.filteredTitles.get(0));
	}

	@Test
	public void storedReversedModeReversesTheText() throws Exception {
		// With the first-run flag already set, no question appears, and mode 3 reverses the text
		// from the first screen onward.
		prefs().edit().putBoolean("PersianSettingHasRun", true).putInt("PersianSetting", 3).commit();
		PasswordActivity passwordScreen = (PasswordActivity) startApp(true);
		assertEquals(new StringBuilder("رمز را وارد کنید").reverse().toString(), label(passwordScreen));
		ContentActivity page = page(enterPassword(passwordScreen), 5);
		// The caption is normalized first and then reversed.
		assertEquals(new StringBuilder(PageTextDecoder.normalize("\u200Fپایان")).reverse().toString(), page.captionView.getText().toString());
	}
}
