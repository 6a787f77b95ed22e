/*
 * A text watcher that leaves the before and during callbacks empty and, once each edit is done,
 * calls filterTitles on the index activity it was built with.
 */
package com.welmenex.parnian;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the index titles each time the filter text has changed.
 */
class FilterWatcher
  implements TextWatcher
{
  FilterWatcher(IndexActivity indexActivity)
  {
    this.activity = indexActivity;
  }

  public void afterTextChanged(Editable editable)
  {
    this.activity.filterTitles();
  }

  public void beforeTextChanged(CharSequence text, int start, int count, int after)
  {
  }

  public void onTextChanged(CharSequence text, int start, int before, int count)
  {
  }

  final IndexActivity activity;
}
