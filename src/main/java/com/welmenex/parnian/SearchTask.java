/*
 * Searches the page assets from pageStart to pageEnd for a query in the background and publishes
 * one SearchResult per match, with a highlighted snippet. onPreExecute clears the previous results
 * and shows the progress bar and cancel button; each published result adds its header to the
 * adapter and itself to the activity's results list, which SearchResultAdapter reads by position.
 * Finishing and cancelling both show the returned match count.
 */
package com.welmenex.parnian;

import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.parnian.PSI.ZiaratAshora.R;
import com.welmenex.parnian.data.PageTextDecoder;

import java.io.InputStream;

class SearchTask extends AsyncTask<String, SearchResult,Long>
{
    SearchTask(SearchActivity searchActivity)
    {
        super();
        this.activity = searchActivity;
    }

    protected Long search(String[] params)
    {
        String query = params[0];
        int startPage = this.activity.pageStart;
        int endPage = this.activity.pageEnd;
        long resultCount = 0;
        int color = this.activity.getResources().getColor(R.color._search_result_highlite);
        // isCancelled is checked before each page, and the label lets the match loop jump straight
        // to the next page.
        pages:
        for (int pageNum = startPage; pageNum <= endPage && !isCancelled(); pageNum++)
        {
            try
            {
                InputStream is = this.activity.getAssets().open("pebx/peb" + pageNum + ".bin");
                int size = is.available();
                byte[] bytes = new byte[size];
                is.read(bytes);
                is.close();
                // Matches are found in decodeRaw's text of the page, while the header comes from
                // the persian-mode decoding of the first 256 bytes.
                String text = PageTextDecoder.decodeRaw(bytes, 0, size - 1);
                String headerText = PageTextDecoder.decode(bytes, 0, 256, this.activity.getPersianMode());
                // The header is the first line; a header with no newline makes substring throw,
                // and the catch below skips that page.
                String pageHeader = headerText.substring(0, headerText.indexOf("\n"));
                int matchPos = text.indexOf(query, 0);
                do
                {
                    if (matchPos <= -1)
                        continue pages;
                    // The snippet spans up to 30 characters on each side of the match, with both
                    // bounds passed through rangeCheck and rangeCheckEnd.
                    String snippet = text.substring(PageTextDecoder.rangeCheck(matchPos - 30, 0), PageTextDecoder.rangeCheckEnd(query.length() + matchPos + 30, text.length()));
                    String dispText = "..." + this.activity.convertText(snippet) + "...";
                    SpannableString dispString = new SpannableString(dispText);
                    // position of the match inside the snippet, after the leading "..."
                    int highlightStart = 30 - (PageTextDecoder.rangeCheck(matchPos - 30, 0) - (matchPos - 30)) + 3;
                    dispString.setSpan(new ForegroundColorSpan(color), highlightStart, query.length() + highlightStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The last argument is the page's offset from startPage, used as progress
                    // against a maximum of pageEnd - pageStart.
                    publishProgress(new SearchResult(this.activity, pageHeader, dispString, pageNum, matchPos, pageNum - startPage));
                    resultCount++;
                    // Searching again from matchPos + 1 also finds overlapping hits, so "aa" in
                    // "aaa" counts twice.
                    matchPos = text.indexOf(query, matchPos + 1);
                } while (!isCancelled());
                // This returns after cancellation, so later pages are not searched.
                return resultCount;
            }
            catch (Exception e)
            {
                // Any failure on a page, such as a missing asset, is printed and the loop moves on
                // to the next page.
                e.printStackTrace();
            }
        }
        return resultCount;
    }

    protected void applyResult(SearchResult[] results)
    {
        // Each publishProgress call passes exactly one result, so only the first slot is read, and
        // the adapter and results list grow together.
        this.activity.searchAdapter.add(results[0].header);
        this.activity.progressBar.setProgress(results[0].progress);
        this.activity.results.add(results[0]);
    }

    /**
     * Both endings show the count search returned, including the count reached before a
     * cancellation.
     */
    protected void onSearchCancelled(Long result)
    {
        this.activity.showSearchCount(result);
    }

    protected void onSearchDone(Long result)
    {
        this.activity.showSearchCount(result);
    }

    final SearchActivity activity;

    @Override
    protected Long doInBackground(String... strings) {
        return search(strings);
    }

    @Override
    protected void onCancelled(Long aLong) {
        onSearchCancelled(aLong);
    }

    @Override
    protected void onPostExecute(Long aLong) {
        onSearchDone(aLong);
    }

    /**
     * Clears the previous search on the UI thread before the background work starts and swaps the
     * search button for the progress bar and cancel button.
     */
    @Override
    protected void onPreExecute() {
        this.activity.searchAdapter.clear();
        this.activity.results.clear();
        this.activity.searchButton.setVisibility(View.INVISIBLE);
        this.activity.progressBar.setVisibility(View.VISIBLE);
        // With a single page, pageEnd equals pageStart and the maximum is 0.
        this.activity.progressBar.setMax(this.activity.pageEnd - this.activity.pageStart);
        this.activity.progressBar.setProgress(0);
        this.activity.cancelButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onProgressUpdate(SearchResult... values) {
        applyResult(values);
    }
}
