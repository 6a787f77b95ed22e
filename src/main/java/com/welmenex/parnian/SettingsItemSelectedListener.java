/*
 * Applies the font name picked in the settings spinner, looked up in the activity's fontAdapter by
 * position; negative positions and a cleared selection do nothing.
 */
package com.welmenex.parnian;

import android.view.View;
import android.widget.AdapterView;

class SettingsItemSelectedListener
  implements AdapterView.OnItemSelectedListener
{
  SettingsItemSelectedListener(SettingsActivity settingsActivity)
  {
    this.activity = settingsActivity;
  }

  public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
  {
    if (position >= 0)
      this.activity.applyFontName((String)this.activity.fontAdapter.getItem(position));
  }

  public void onNothingSelected(AdapterView<?> adapterView)
  {
  }

  final SettingsActivity activity;
}
