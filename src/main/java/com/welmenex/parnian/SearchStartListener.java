/*
 * Starts a search through SearchActivity.startSearch when the search button is tapped.
 */
package com.welmenex.parnian;

import android.view.View;

class SearchStartListener
  implements View.OnClickListener
{
  SearchStartListener(SearchActivity searchActivity)
  {
    this.activity = searchActivity;
  }

  public void onClick(View view)
  {
    this.activity.startSearch();
  }

  final SearchActivity activity;
}
