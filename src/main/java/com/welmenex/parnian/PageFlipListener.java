/*
 * When an animation ends, loads the activity's current page through loadPage with the arguments 0
 * and 2; the start and repeat callbacks do nothing.
 */
package com.welmenex.parnian;

import android.view.animation.Animation;

class PageFlipListener
  implements Animation.AnimationListener
{
  PageFlipListener(ContentActivity contentActivity)
  {
    this.activity = contentActivity;
  }

  public void onAnimationEnd(Animation animation)
  {
    this.activity.loadPage(this.activity.pageNumber, 0, 2);
  }

  public void onAnimationRepeat(Animation animation)
  {
  }

  public void onAnimationStart(Animation animation)
  {
  }

  final ContentActivity activity;
}
