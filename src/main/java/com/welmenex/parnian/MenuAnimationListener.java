/*
 * Holds back a menu choice until its animation ends: onAnimationEnd maps the chosen menu item id
 * to the matching action on Parnian, and any other id does nothing. The start and repeat callbacks
 * are empty.
 */
package com.welmenex.parnian;

import android.view.animation.Animation;

import com.parnian.PSI.ZiaratAshora.R;

class MenuAnimationListener
  implements Animation.AnimationListener
{
  MenuAnimationListener(Parnian parnian, int menuId)
  {
    this.parnian = parnian;
    this.menuId = menuId;
  }

  public void onAnimationEnd(Animation animation)
  {
    // Each case returns, so at most one action runs per finished animation.
    switch (this.menuId)
    {
    default:
      return;
    case R.id.menu_index:
      this.parnian.openIndex();
      return;
    case R.id.menu_bookmarks:
      this.parnian.openBookmarks();
      return;
    case R.id.menu_search:
      this.parnian.openSearch();
      return;
    case R.id.menu_settings:
      this.parnian.openSettings();
      return;
    case R.id.menu_help:
      this.parnian.openHelpPage();
      return;
    // About us is the page after the last one, and about software is page 0.
    case R.id.menu_aboutus:
      this.parnian.openAboutUsPage();
      return;
    case R.id.menu_aboutsoft:
      this.parnian.openAboutSoftPage();
      return;
    case R.id.menu_exit:
      this.parnian.exitApp();
      return;
    }

  }

  public void onAnimationRepeat(Animation animation)
  {
  }

  public void onAnimationStart(Animation animation)
  {
  }

  final Parnian parnian;
  private final int menuId;
}
