/*
 * Scrolls the content view smoothly to the stored LastScrollPosition preference, or to the top
 * when none is stored.
 */
package com.welmenex.parnian;

class RestoreScrollRunnable implements Runnable
{
  RestoreScrollRunnable(ContentActivity contentActivity)
  {
    this.activity = contentActivity;
  }

  public void run()
  {
    this.activity.scrollView.smoothScrollTo(0, this.activity.prefs.getInt("LastScrollPosition", 0));
  }

  final ContentActivity activity;
}
