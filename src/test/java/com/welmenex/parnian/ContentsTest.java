/*
 * Tests of the index, bookmarks and search screens, each begun from a subscribed user's main menu.
 * Screens are opened by clicks or built from intents. The checks read each screen's own state,
 * such as filteredTitles, results and the search range, and the PageNumber extra of the intents
 * the screens start.
 */
package com.welmenex.parnian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.parnian.PSI.ZiaratAshora.R;
import com.welmenex.parnian.data.PageTextDecoder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The contents, the bookmarks and search. */
public class ContentsTest extends AppDriver {
	/**
	 * Normalize swaps the Persian yeh for the Arabic one the pages hold, so expected titles typed
	 * with U+06CC equal those the activity read.
	 */
	private static List<String> titles(String... titles) {
		List<String> list = new ArrayList<>();
		for (String title : titles)
			list.add(PageTextDecoder.normalize(title));
		return list;
	}

	/**
	 * A fresh row from the adapter, with no view to reuse, exposes the row's icon and search
	 * button without a layout pass.
	 */
	private static View row(IndexActivity index, int position) {
		ListView list = index.findViewById(R.id.index_list);
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Runs the list's item click listener, as a tap on the row would.
	 */
	private static void click(IndexActivity index, int position) {
		shadowOf((ListView) index.findViewById(R.id.index_list)).performItemClick(position);
	}

	/**
	 * The root lists three titles, and the icons show that only the middle one has a subtable;
	 * clicking it swaps the list and caption in place. Back climbs one table at a time and
	 * finishes the screen only at the root.
	 */
	@Test
	public void indexOpensPagesAndChildTablesAndWalksBack() throws Exception {
		IndexActivity index = open(mainMenu(), R.id.menu_index);
		TextView caption = index.findViewById(R.id.index_caption);
		String rootCaption = caption.getText().toString();
		assertEquals(titles("درآمد", "متن زیارت", "پایان"), index.filteredTitles);
		// Icons are compared by the resource each drawable was created from, read through its
		// shadow.
		int[] icons = new int[3];
		for (int i = 0; i < 3; i++)
			icons[i] = shadowOf(((ImageView) row(index, i).findViewById(R.id.index_row_icon)).getDrawable()).getCreatedFromResId();
		assertTrue(Arrays.equals(new int[] { R.drawable._index_without_subitem, R.drawable._index_with_subitem,
				R.drawable._index_without_subitem }, icons));

		click(index, 1);
		assertEquals(PageTextDecoder.normalize("متن زیارت"), caption.getText().toString());
		assertEquals(titles("بخش یکم", "بخش دوم", "بخش سوم"), index.filteredTitles);
		click(index, 2);
		// Row 2 of the subtable, بخش سوم, starts page 4.
		assertEquals(4, shadowOf(index).getNextStartedActivity().getIntExtra("PageNumber", 0));

		back(index);
		assertEquals(rootCaption, caption.getText().toString());
		assertEquals(3, index.filteredTitles.size());
		assertFalse(index.isFinishing());
		back(index);
		assertTrue("Back at the root leaves", index.isFinishing());
	}

	/**
	 * The filter narrows the open subtable, not the root, and setText reaches FilterWatcher at
	 * once, so no idle is needed before the check.
	 */
	@Test
	public void filterNarrowsTheTitlesAsTyped() throws Exception {
		IndexActivity index = open(mainMenu(), R.id.menu_index);
		click(index, 1);
		EditText filter = index.findViewById(R.id.index_filter);
		// The typed word keeps the Persian yeh, yet the one expected row is the normalized title.
		filter.setText("یکم");
		assertEquals(titles("بخش یکم"), index.filteredTitles);
		assertEquals(1, ((ListView) index.findViewById(R.id.index_list)).getAdapter().getCount());
		// The filtered row still opens its own page.
		click(index, 0);
		assertEquals(2, shadowOf(index).getNextStartedActivity().getIntExtra("PageNumber", 0));
		filter.setText("");
		assertEquals(3, index.filteredTitles.size());
	}

	/**
	 * A row's search icon bounds the search by its pages: the middle entry, whose sections span
	 * pages 2 to 4, gives 2 to 4, while the leaf پایان gives 5 to 5.
	 */
	@Test
	public void rowSearchIconSearchesItsEntry() throws Exception {
		IndexActivity index = open(mainMenu(), R.id.menu_index);
		row(index, 1).findViewById(R.id.index_row_search).performClick();
		SearchActivity search = next(index);
		assertEquals(2, search.pageStart);
		assertEquals(4, search.pageEnd);
		assertEquals(PageTextDecoder.normalize(context().getString(R.string._search_in) + " متن زیارت"),
				search.targetView.getText().toString());
		row(index, 2).findViewById(R.id.index_row_search).performClick();
		search = next(index);
		assertEquals(5, search.pageStart);
		assertEquals(5, search.pageEnd);
	}

	/**
	 * The bookmarks screen is paused while page toggles change the marks, so its list changes only
	 * by reloading on resume. Pages marked 3 then 1 are listed by page, درآمد first, and toggling
	 * both again empties the list.
	 */
	@Test
	public void bookmarksListTheMarkedPagesAndReloadOnReturn() throws Exception {
		Activity menu = mainMenu();
		ActivityController<BookmarksActivity> screen = Robolectric.buildActivity(BookmarksActivity.class,
				new Intent(menu, BookmarksActivity.class)).setup();
		BookmarksActivity bookmarks = screen.get();
		assertTrue(bookmarks.filteredTitles.isEmpty());

		screen.pause();
		page(menu, 3).findViewById(R.id.content_fav_btn).performClick();
		page(menu, 1).findViewById(R.id.content_fav_btn).performClick();
		screen.resume();
		assertEquals(titles("درآمد", "بخش دوم"), bookmarks.filteredTitles);
		assertEquals(2, ((ListView) bookmarks.findViewById(R.id.index_list)).getCount());
		click(bookmarks, 1);
		assertEquals(3, shadowOf(bookmarks).getNextStartedActivity().getIntExtra("PageNumber", 0));

		screen.pause();
		page(menu, 3).findViewById(R.id.content_fav_btn).performClick();
		page(menu, 1).findViewById(R.id.content_fav_btn).performClick();
		screen.resume();
		assertEquals(0, ((ListView) bookmarks.findViewById(R.id.index_list)).getCount());
	}

	/**
	 * The task runs inline through AppDriver's executor; idle then delivers what it posted to the
	 * main looper.
	 */
	private static void search(SearchActivity search, String query) {
		search.queryEdit.setText(query);
		search.searchButton.performClick();
		idle();
	}

	/**
	 * A one-letter query gets the empty-query toast and no results. The yeh query finds 41 hits,
	 * from page 3 to page 4. The finished search hides the progress bar, and each result's
	 * coloured span covers exactly the matched word.
	 */
	@Test
	public void searchListsHitsAndOpensThemHighlighted() throws Exception {
		Activity menu = mainMenu();
		SearchActivity search = open(menu, R.id.menu_search);
		assertEquals(context().getString(R.string._search_in_all_pages), search.targetView.getText().toString());
		search(search, "س");
		assertEquals(context().getString(R.string._search_query_is_empty), toastText());
		assertTrue(search.results.isEmpty());

		// Typed with the Persian yeh, which the pages hold as the Arabic one.
		search(search, "یاران");
		assertEquals("41 " + context().getString(R.string._search_results_found), toastText());
		assertEquals(41, search.searchAdapter.getCount());
		assertEquals(View.INVISIBLE, search.progressBar.getVisibility());
		assertEquals(View.VISIBLE, search.searchButton.getVisibility());
		SearchResult first = (SearchResult) search.results.get(0);
		assertEquals(3, first.pageNumber);
		assertEquals(PageTextDecoder.normalize("\u200Fبخش دوم"), first.header);
		ForegroundColorSpan hit = first.snippet.getSpans(0, first.snippet.length(), ForegroundColorSpan.class)[0];
		assertEquals(PageTextDecoder.normalize("یاران"), first.snippet.subSequence(
				first.snippet.getSpanStart(hit), first.snippet.getSpanEnd(hit)).toString());
		assertEquals(4, ((SearchResult) search.results.get(40)).pageNumber);

		// The 21st hit lies halfway through page 3, and the page opens scrolled halfway down.
		shadowOf(search.resultList).performItemClick(20);
		Intent opened = shadowOf(search).getNextStartedActivity();
		// The hit's position in the page text travels as the HilightPos extra.
		assertEquals(((SearchResult) search.results.get(20)).position, opened.getIntExtra("HilightPos", 0));
		ContentActivity page = Robolectric.buildActivity(ContentActivity.class, opened).setup().get();
		// The wait lets the page load and post its scroll, and drawing moves the smooth scroll;
		// the check allows one percent of the height.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		page.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
		assertEquals(page.pageContainer.getHeight() / 2, page.scrollView.getScrollY(), page.pageContainer.getHeight() / 100);
		Spanned text = (Spanned) ((TextView) page.pageContainer.getChildAt(0)).getText();
		// Every hit in the page is coloured, forty of them, not only the one chosen.
		assertEquals(40, text.getSpans(0, text.length(), BackgroundColorSpan.class).length);
	}

	/**
	 * With CalledFromSearch set, a row's search icon finishes the index with a result instead of
	 * starting a search. receiveResult delivers it and sets the range 2 to 4, within which بخش has
	 * five hits.
	 */
	@Test
	public void targetLinePicksTheSearchRangeFromTheIndex() throws Exception {
		SearchActivity search = open(mainMenu(), R.id.menu_search);
		search.targetView.performClick();
		IndexActivity index = next(search);
		assertTrue(index.getIntent().getBooleanExtra("CalledFromSearch", false));
		row(index, 1).findViewById(R.id.index_row_search).performClick();
		assertTrue(index.isFinishing());
		shadowOf(search).receiveResult(index.getIntent(), shadowOf(index).getResultCode(), shadowOf(index).getResultIntent());
		assertEquals(2, search.pageStart);
		assertEquals(4, search.pageEnd);
		search(search, "بخش");
		for (Object result : search.results)
			assertTrue(((SearchResult) result).pageNumber >= 2 && ((SearchResult) result).pageNumber <= 4);
		assertEquals(5, search.results.size());
	}

	/**
	 * Tasks are queued instead of run, so the search stays pending with its cancel button shown.
	 * Running them after cancel adds no results and restores the search button.
	 */
	@Test
	public void cancelledSearchRestoresTheSearchButton() throws Exception {
		SearchActivity search = open(mainMenu(), R.id.menu_search);
		List<Runnable> queued = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(queued::add);
		search(search, "سلام");
		assertEquals(View.VISIBLE, search.cancelButton.getVisibility());
		assertEquals(View.INVISIBLE, search.searchButton.getVisibility());
		search.cancelButton.performClick();
		queued.forEach(Runnable::run);
		idle();
		assertEquals(View.INVISIBLE, search.cancelButton.getVisibility());
		assertEquals(View.VISIBLE, search.searchButton.getVisibility());
		assertTrue(search.results.isEmpty());
	}
}
