/*
 * Opens the search result for an index row's entry when its search button is tapped, turning the
 * row's visible position into its unfiltered entry number.
 */
package com.welmenex.parnian;

import android.view.View;

class IndexRowClickListener
  implements View.OnClickListener
{
  IndexRowClickListener(IndexAdapter indexAdapter, int position)
  {
    this.adapter = indexAdapter;
    this.position = position;
  }

  public void onClick(View view)
  {
    // Adding one matches the entry numbering IndexAdapter uses for pageEntries.
    this.adapter.activity.openSearchResult((Integer)this.adapter.activity.filteredIndexes.get(this.position) + 1);
  }

  final IndexAdapter adapter;
  private final int position;
}
