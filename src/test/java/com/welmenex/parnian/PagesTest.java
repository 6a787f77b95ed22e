/*
 * Tests of the page screen, begun from a subscribed user's main menu. They cover how a page's
 * caption, text runs and images fill pageContainer, flipping by buttons and swipes, the bounds of
 * the page range and the saved last page and scroll. They also cover favourites, the long-press
 * actions, the page menu and the sound bar. Pages come from the index or from an intent with a
 * PageNumber extra, and most checks first idle the main looper for animations and delayed work.
 */
package com.welmenex.parnian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.parnian.PSI.ZiaratAshora.R;
import com.welmenex.parnian.data.PageStore;
import com.welmenex.parnian.data.PageTextDecoder;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Reading a page and the page screen's actions. */
public class PagesTest extends AppDriver {
	/**
	 * Text of the run at that child index; the cast fails if the child is an image.
	 */
	private static String text(ContentActivity page, int child) {
		return ((TextView) page.pageContainer.getChildAt(child)).getText().toString();
	}

	/**
	 * Clicks a flip button and idles a second so the page change and its animation finish before
	 * the page number is read.
	 */
	private static void flip(ContentActivity page, int buttonId) {
		page.findViewById(buttonId).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * A horizontal swipe at height 300 over 20 ms: down, a move through the midpoint, and up, then
	 * a second's idle for the flip.
	 */
	private static void swipe(ContentActivity page, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 300, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * Reads the page-number label, which shows the page as a decimal string.
	 */
	private static String pageNumber(ContentActivity page) {
		return ((TextView) page.findViewById(R.id.content_page_number)).getText().toString();
	}

	/**
	 * Page 1 splits into a text run, an image and a second run. The first run ends with a line
	 * break and a left-to-right mark before the image, and the second begins with the break after
	 * it. The image view is tagged with its file, ix/i1.bin, and has a drawable loaded. The
	 * caption carries a right-to-left mark before the title.
	 */
	@Test
	public void pageShowsCaptionTextRunsAndImageAndFlips() throws Exception {
		IndexActivity index = open(mainMenu(), R.id.menu_index);
		shadowOf((ListView) index.findViewById(R.id.index_list)).performItemClick(0);
		ContentActivity page = next(index);

		assertEquals("\u200Fدرآمد", page.captionView.getText().toString());
		assertEquals("1", pageNumber(page));
		assertEquals(3, page.pageContainer.getChildCount());
		assertTrue(text(page, 0).endsWith(PageTextDecoder.normalize("پیش از خواندن، این تصویر را ببینید:\n\u200E")));
		ImageView image = (ImageView) page.pageContainer.getChildAt(1);
		assertEquals("ix/i1.bin", image.getTag());
		assertNotNull(image.getDrawable());
		assertTrue(text(page, 2).startsWith(PageTextDecoder.normalize("\nپس از تصویر")));

		flip(page, R.id.content_next_page);
		assertEquals("2", pageNumber(page));
		assertEquals(PageTextDecoder.normalize("\u200Fبخش یکم"), page.captionView.getText().toString());
		flip(page, R.id.content_previous_page);
		assertEquals("1", pageNumber(page));
		// Swiping from left to right goes on, from right to left goes back.
		swipe(page, 100, 400);
		assertEquals("2", pageNumber(page));
		swipe(page, 400, 100);
		assertEquals("1", pageNumber(page));

		// A page may begin with an image: it shows first, and its item number is no text.
		ContentActivity about = page(page, 0);
		assertEquals("ix/i1.bin", about.pageContainer.getChildAt(0).getTag());
		// Page 0's caption keeps its zero-width non-joiner.
		assertEquals("\u200Fدرباره نرم\u200Cافزار", about.captionView.getText().toString());
		assertTrue(text(about, 1).startsWith("\u200Fدرباره"));
	}

	/**
	 * Previous on page 1 and next on page 5 leave the number as it was. Pages -4, 0 and 6 lie
	 * outside the flippable 1 to 5. They still fill the page, but the tools bar is hidden, while
	 * on page 5 it shows.
	 */
	@Test
	public void flippingStopsAtBothEndsOfTheBook() throws Exception {
		Activity menu = mainMenu();
		ContentActivity first = page(menu, 1);
		flip(first, R.id.content_previous_page);
		assertEquals("1", pageNumber(first));
		ContentActivity last = page(menu, 5);
		flip(last, R.id.content_next_page);
		assertEquals("5", pageNumber(last));
		assertEquals(View.VISIBLE, last.findViewById(R.id.content_tools_layout).getVisibility());
		for (int outside : new int[] { -4, 0, 6 }) {
			ContentActivity page = page(menu, outside);
			assertEquals(View.GONE, page.findViewById(R.id.content_tools_layout).getVisibility());
			assertTrue(page.pageContainer.getChildCount() > 0);
		}
	}

	/**
	 * Scrolling is clamped by the page's height, so the test records the scroll it got and first
	 * checks that page 3 can scroll at all. Destroying the screen stores page 3 as the last page.
	 * A new page 3 screen returns to the same scroll, and the bookmarks screen's resume button
	 * starts page 3.
	 */
	@Test
	public void lastPageAndScrollAreRestoredAndResumed() throws Exception {
		Activity menu = mainMenu();
		ActivityController<ContentActivity> first = Robolectric.buildActivity(ContentActivity.class,
				new Intent(menu, ContentActivity.class).putExtra("PageNumber", 3)).setup();
		idle();
		first.get().scrollView.scrollTo(0, 400);
		int scrolled = first.get().scrollView.getScrollY();
		assertTrue("the page is long enough to scroll", scrolled > 0);
		first.pause().stop().destroy();
		assertEquals(3, PageStore.getLastPageNumber(menu));

		ContentActivity again = page(menu, 3);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The smooth scroll moves as the screen is drawn.
		again.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
		assertEquals(scrolled, again.scrollView.getScrollY());

		BookmarksActivity bookmarks = open(menu, R.id.menu_bookmarks);
		bookmarks.findViewById(R.id.index_resume_btn).performClick();
		Intent resume = shadowOf(bookmarks).getNextStartedActivity();
		assertEquals(3, resume.getIntExtra("PageNumber", 0));
	}

	/**
	 * The toggle writes the mark through PageStore, and a newly built page 4 screen reads it back
	 * as its checked state; each press shows its own toast.
	 */
	@Test
	public void favouriteToggleStoresThePage() throws Exception {
		Activity menu = mainMenu();
		ContentActivity page = page(menu, 4);
		ToggleButton toggle = page.findViewById(R.id.content_fav_btn);
		assertFalse(toggle.isChecked());
		toggle.performClick();
		assertTrue(new PageStore(page).isFavorite(4));
		assertEquals(context().getString(R.string._content_add_fav_toast), toastText());
		assertTrue(((ToggleButton) page(menu, 4).findViewById(R.id.content_fav_btn)).isChecked());

		toggle.performClick();
		assertFalse(new PageStore(page).isFavorite(4));
		assertEquals(context().getString(R.string._content_remove_fav_toast), toastText());
		assertFalse(((ToggleButton) page(menu, 4).findViewById(R.id.content_fav_btn)).isChecked());
	}

	/**
	 * Long-presses the view and returns the newest dialog, the actions menu for a run or an image.
	 */
	private static Dialog longPress(View view) {
		view.performLongClick();
		idle();
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Shares go through a chooser; this returns the intent inside it, and getNextStartedActivity
	 * takes the chooser off the queue.
	 */
	private static Intent chosen(Activity activity) {
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	/**
	 * Copy puts the whole run's text on the clipboard, closes the actions dialog and shows a
	 * toast; share sends the same text. Select opens an editor holding the run, and its copy and
	 * share use what the edit holds, here eight characters from index 1, not the whole run.
	 */
	@Test
	public void textRunCanBeCopiedSharedAndSelected() throws Exception {
		ContentActivity page = page(mainMenu(), 1);
		ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
		View run = page.pageContainer.getChildAt(0);
		String text = text(page, 0);

		Dialog actions = longPress(run);
		actions.findViewById(R.id.content_text_copy).performClick();
		assertFalse(actions.isShowing());
		assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(context().getString(R.string._content_text_copied_toast), toastText());

		longPress(run).findViewById(R.id.content_text_share).performClick();
		assertEquals(text, chosen(page).getCharSequenceExtra(Intent.EXTRA_TEXT).toString());

		longPress(run).findViewById(R.id.content_text_select).performClick();
		Dialog selection = ShadowDialog.getLatestDialog();
		EditText edit = selection.findViewById(R.id.content_selection_edit);
		assertEquals(text, edit.getText().toString());
		edit.setText(text.substring(1, 9));
		selection.findViewById(R.id.content_selection_copy).performClick();
		assertEquals(text.substring(1, 9), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		selection.show();
		selection.findViewById(R.id.content_selection_share).performClick();
		assertEquals(text.substring(1, 9), chosen(page).getCharSequenceExtra(Intent.EXTRA_TEXT).toString());

		// Selecting in another run edits that run's text.
		longPress(page.pageContainer.getChildAt(2)).findViewById(R.id.content_text_select).performClick();
		edit = ShadowDialog.getLatestDialog().findViewById(R.id.content_selection_edit);
		assertEquals(text(page, 2), edit.getText().toString());
	}

	/**
	 * Sharing an image writes it to parnian_image_share.jpg on external storage and offers that
	 * file's URI as a JPEG stream; opening it starts a view intent on the same file and type.
	 */
	@Test
	public void imageCanBeSharedAndOpened() throws Exception {
		ContentActivity page = page(mainMenu(), 1);
		View image = page.pageContainer.getChildAt(1);
		File file = new File(Environment.getExternalStorageDirectory(), "parnian_image_share.jpg");

		longPress(image).findViewById(R.id.content_image_share).performClick();
		assertTrue(file.length() > 0);
		Intent share = chosen(page);
		assertEquals("image/jpeg", share.getType());
		assertEquals(Uri.fromFile(file), share.getParcelableExtra(Intent.EXTRA_STREAM));

		longPress(image).findViewById(R.id.content_image_open).performClick();
		Intent view = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(file), view.getData());
		assertEquals("image/jpeg", view.getType());
	}

	/**
	 * The menu's settings entry starts the settings screen. After a font seek progress of 22, Back
	 * returns RESULT_OK, and once that result reaches the page its runs measure 30 sp, compared in
	 * pixels through scaledDensity. The search and return entries each finish the page and start
	 * search or the main menu.
	 */
	@Test
	public void pageMenuOpensSearchSettingsAndTheMainMenu() throws Exception {
		Activity menu = mainMenu();
		ContentActivity page = page(menu, 4);
		page.findViewById(R.id.content_menu_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.content_menu_settings).performClick();
		SettingsActivity settings = next(page);
		((SeekBar) settings.findViewById(R.id.settings_font_size_seek)).setProgress(22);
		back(settings);
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		shadowOf(page).receiveResult(new Intent(page, SettingsActivity.class), Activity.RESULT_OK, null);
		idle();
		TextView run = (TextView) page.pageContainer.getChildAt(0);
		assertEquals(30 * page.getResources().getDisplayMetrics().scaledDensity, run.getTextSize(), 0.01);

		page.findViewById(R.id.content_menu_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.content_menu_search).performClick();
		assertTrue(page.isFinishing());
		assertEquals(SearchActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		ContentActivity other = page(menu, 2);
		other.findViewById(R.id.content_menu_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.content_menu_return).performClick();
		assertTrue(other.isFinishing());
		assertEquals(Parnian.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * With no media info provider, page 2 hides the sound bar. Once each source reports 10 s, page
	 * 1 still hides it and page 2 shows it, with the seek bar's maximum at the 10000 ms duration.
	 * Playback starts by itself, so the bar stands near 3000 after three seconds. The play button
	 * pauses it and a second press resumes it. Moving the bar to 8000 and ending the touch seeks
	 * the player, which reaches 9000 a second later.
	 */
	@Test
	public void pageSoundPlaysPausesAndSeeks() throws Exception {
		Activity menu = mainMenu();
		assertEquals("no sound device, no media bar", View.GONE, page(menu, 2).findViewById(R.id.content_media_controls).getVisibility());

		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		assertEquals(View.GONE, page(menu, 1).findViewById(R.id.content_media_controls).getVisibility());
		ContentActivity page = page(menu, 2);
		assertEquals(View.VISIBLE, page.findViewById(R.id.content_media_controls).getVisibility());
		SeekBar seekBar = page.findViewById(R.id.content_media_seek);
		assertEquals(10000, seekBar.getMax());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(3000, seekBar.getProgress(), 50);

		page.findViewById(R.id.content_play_btn).performClick();
		int paused = seekBar.getProgress();
		assertEquals(3000, paused, 50);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("paused", paused, seekBar.getProgress());
		page.findViewById(R.id.content_play_btn).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(paused + 1000, seekBar.getProgress(), 50);

		seekBar.setProgress(8000);
		page.mediaController.onStopTrackingTouch(seekBar);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(9000, seekBar.getProgress(), 50);
	}
}
