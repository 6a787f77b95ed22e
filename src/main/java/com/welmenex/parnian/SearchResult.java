package com.welmenex.parnian;

import android.text.SpannableString;

/**
 * One search hit: the page header, a snippet with the hit coloured, the page, the hit's position
 * in the page text, and the search progress when it was found.
 */
class SearchResult
{
  /**
   * Holds values only. The result list passes pageNumber and position on when a hit is opened, and
   * position arrives as the page's highlight position.
   */
  public SearchResult(SearchActivity searchActivity, String header, SpannableString snippet, int pageNumber, int position, int progress)
  {
    this.activity = searchActivity;
    this.header = header;
    this.snippet = snippet;
    this.pageNumber = pageNumber;
    this.position = position;
    this.progress = progress;
  }

  public String header;
  public SpannableString snippet;
  public int pageNumber;
  public int position;
  public int progress;
  final SearchActivity activity;
}
