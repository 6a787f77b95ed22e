package com.welmenex.parnian;

import android.view.View;

/**
 * Closing the search returns to the index for a result.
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
