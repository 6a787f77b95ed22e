package com.welmenex.parnian;

/**
 * Posted to scroll the content view smoothly to a fixed vertical pixel offset.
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
        this.activity.scrollView.smoothScrollTo(0, this.position);
    }

    final ContentActivity activity;
    private final int position;
}
