package com.welmenex.parnian;

import android.view.View;

/**
 * Tapping the search target opens the index, where an entry picks the pages to search.
 */
class SearchCloseListener
  implements View.OnClickListener
{
  SearchCloseListener(SearchActivity searchActivity)
  {
    this.activity = searchActivity;
  }

  public void onClick(View view)
  {
    this.activity.openIndexForResult();
  }

  final SearchActivity activity;
}
