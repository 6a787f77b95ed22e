/*
 * Cancels the running search task with interruption allowed; SearchTask checks isCancelled between
 * matches and pages, then reports its count.
 */
package com.welmenex.parnian;

import android.view.View;

class SearchCancelListener
  implements View.OnClickListener
{
  SearchCancelListener(SearchActivity searchActivity, SearchTask task)
  {
    this.activity = searchActivity;
    this.searchTask = task;
  }

  public void onClick(View view)
  {
    this.searchTask.cancel(true);
  }

  final SearchActivity activity;
  private final SearchTask searchTask;
}
