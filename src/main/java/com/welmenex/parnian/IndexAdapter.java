/*
 * Builds each row of the filtered index list: the base ArrayAdapter writes the title from the
 * activity's filteredTitles into the caption, then getView picks an icon by whether the row's
 * entry has a child table, sets the default font and hooks up the row's search button.
 * filteredIndexes maps each visible position back to an unfiltered entry, so it must stay in step
 * with filteredTitles.
 */
package com.welmenex.parnian;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.parnian.PSI.ZiaratAshora.R;

class IndexAdapter extends ArrayAdapter<String>
{
  final IndexActivity activity;

  IndexAdapter(IndexActivity indexActivity)      {
    // The row layout is looked up by name at run time, and filteredTitles itself is the list the
    // adapter shows.
    super(indexActivity, indexActivity.getLayoutId("_index_row"), R.id.index_row_caption, indexActivity.filteredTitles);
    this.activity = indexActivity;
  }

  public View getView(int position, View convertView, ViewGroup parent)
  {
    View rowView = super.getView(position, convertView, parent);
    ImageView icon = (ImageView) rowView.findViewById(R.id.index_row_icon);
    // The row's entry is its unfiltered index plus one; a nonzero child index names its table.
    if (this.activity.pageEntries[(Integer) this.activity.filteredIndexes.get(position) + 1].childIndex != 0)
      icon.setImageResource(R.drawable._index_with_subitem);
    else
      icon.setImageResource(R.drawable._index_without_subitem);
    TextView caption = (TextView)rowView.findViewById(R.id.index_row_caption);
    caption.setTypeface(IndexActivity.getDefaultFont());
    caption.setText((CharSequence)this.activity.filteredTitles.get(position));
    // A new listener on each bind keeps the button tied to the position this row shows now, since
    // recycled rows change position.
    rowView.findViewById(R.id.index_row_search).setOnClickListener(new IndexRowClickListener(this, position));
    return rowView;
  }
}
