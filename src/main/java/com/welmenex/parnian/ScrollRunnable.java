package com.welmenex.parnian;

/**
 * Posted to scroll the content view smoothly to a percentage of the page's laid-out height.
 */
class ScrollRunnable implements Runnable
{
    ScrollRunnable(ContentActivity contentActivity, int position)
    {
        this.activity = contentActivity;
        this.position = position;
    }

    public void run()
    {
        this.activity.scrollView.smoothScrollTo(0, this.position * this.activity.pageContainer.getHeight() / 100);
    }

    final ContentActivity activity;
    private final int position;
}
