/*
 * Fills each search result row: the base adapter writes the header string it holds into
 * search_result_header, and getView sets fonts and fills search_result_part with the snippet from
 * the activity's results list at the same position. Headers and results must therefore be added in
 * the same order, as SearchTask does.
 */
package com.welmenex.parnian;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.parnian.PSI.ZiaratAshora.R;

class SearchResultAdapter extends ArrayAdapter<String>
{
  final SearchActivity activity;

  SearchResultAdapter(SearchActivity searchActivity)
  {
    super(searchActivity, searchActivity.getLayoutId("_search_result"), R.id.search_result_header);
    this.activity = searchActivity;
  }

  public View getView(int position, View convertView, ViewGroup parent)
  {
    View v = super.getView(position, convertView, parent);
    ((TextView)v.findViewById(R.id.search_result_header)).setTypeface(SearchActivity.getDefaultFont());
    TextView part = (TextView)v.findViewById(R.id.search_result_part);
    part.setTypeface(SearchActivity.getDefaultFont());
    // The spannable buffer type keeps the snippet's highlight colour span.
    part.setText(((SearchResult)this.activity.results.get(position)).snippet, TextView.BufferType.SPANNABLE);
    return v;
  }


}
