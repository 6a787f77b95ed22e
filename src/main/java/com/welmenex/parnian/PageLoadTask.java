/*
 * Loads one content page off the UI thread and builds its views in file order. readPage reads the
 * page asset whole and scans its bytes: the text run before the first -1 marker becomes the
 * caption, and each -3 marker publishes the decoded text before it and then an image number.
 * applyProgress turns each published pair into a text page and an image page, and showPage, after
 * the read, sets the caption, restores the scroll, runs the animation chosen by the second
 * parameter and shows or hides the media controls.
 */
package com.welmenex.parnian;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.parnian.PSI.ZiaratAshora.R;
import com.welmenex.parnian.data.PageTextDecoder;

import java.io.IOException;
import java.io.InputStream;

class PageLoadTask extends AsyncTask<Integer, String, Long>{
    /**
     * Written by readPage on the background thread and read by showPage after it; stays empty when
     * the page has no -1 marker.
     */
    StringBuffer pageText = new StringBuffer("");
    PageLoadTask(ContentActivity contentActivity)
    {
        super();
        this.activity = contentActivity;
    }

    // params[0] is the page number, params[1] selects the animation run once the page is shown
    protected Long readPage(Integer[] params) {
        try {
            InputStream is = this.activity.getAssets().open("pebx/peb" + params[0] + ".bin");

            int size = is.available();

            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // The search's hit positions count the page's bytes.
            this.activity.textLength = size;

            // start is the first byte of text not yet published; textReady stays true until the
            // caption is taken, so only the first -1 marker sets it.
            int start = 0;
            boolean textReady = true;
            int i = 0;
            // The inner loop scans to size - 1, so this outer loop runs at most once, and a file
            // of one byte or less publishes nothing.
            while (i < size - 1) {
                do {
                    // -1 ends the caption text, -3 is followed by a two-byte little-endian item number
                    if (buffer[i] == -1) {
                        if (textReady) {
                            pageText.setLength(i - 1 - start);
                            pageText.replace(0, i - 1, PageTextDecoder.decode(buffer, start, i - 1, this.activity.getPersianMode()));
                            textReady = false;
                        }
                        i += 1;
                    }
                    else {
                        if (buffer[i] == -3) {
                            // A marker at the page's start, or two bytes after another marker, has no
                            // text before it, so only its image is published.
                            String text = (i > 1) && (buffer[(i - 2)] != -3) ? PageTextDecoder.decode(buffer, start, i, this.activity.getPersianMode()) : null;
                            i += 1;
                            // For example the bytes -3, 44, 1 give 44 + 1 * 256 = 300, published
                            // as the string "300".
                            int low = buffer[i] & 0xFF;
                            i += 1;
                            this.publishProgress(text, String.valueOf(low + (0xFF & buffer[i]) * 256), null);
                            i += 1;
                            start = i;
                        }
                        else
                            i = i + 1;
                    }
                } while (i < size - 1);
                // Publishes the text after the last marker as the final text page.
                this.publishProgress(PageTextDecoder.decode(buffer, start, i - 1, this.activity.getPersianMode()), null, null);
            }



        } catch (IOException e) {
            // A missing or unreadable page asset escapes doInBackground as an unchecked exception,
            // so showPage never runs.
            throw new RuntimeException(e);
        }
        // The animation selector is returned unchanged as the value showPage receives.
        return (long)params[1];
    }

    /**
     * Runs on the UI thread for each publishProgress call; a null slot means that part is absent,
     * and text is added before the image so pages keep the file's order.
     */
    protected void applyProgress(String[] values) {
        if (values[0] != null) {
            this.activity.addTextPage(values[0], false);
        }
        if (values[1] != null)
            this.activity.addImagePage(values[1]);
    }

    protected void onCancelledResult(Long result) {

    }

    /**
     * Shows the new page number before the background read starts.
     */
    protected void onPreExecute() {
        ((TextView)this.activity.findViewById(R.id.content_page_number)).setText(Integer.toString(this.activity.pageNumber));
     }

    /**
     * Runs on the UI thread after readPage returns; a result other than 1 or 2 shows the page with
     * no entry animation.
     */
    protected void showPage(final Long result) {
        this.activity.captionView.setText(this.pageText);
        this.activity.restoreScrollPosition();
        if (result == 1) {
            this.activity.pageContainer.startAnimation(this.activity.prevPageInAnim);
        }
        else if (result == 2) {
            this.activity.pageContainer.startAnimation(this.activity.nextPageInAnim);
        }

        final View mediaControlsBar = this.activity.findViewById(R.id.content_media_controls);
        // The controls bar is visible only when playSound returns true for this page number.
        if (this.activity.mediaController.playSound(this.activity.pageNumber)) {
            mediaControlsBar.setVisibility(View.VISIBLE);
        } else {
            mediaControlsBar.setVisibility(View.GONE);
        }
    }

    final ContentActivity activity;

    @Override
    protected Long doInBackground(Integer... integers) {
        return readPage(integers);
    }

    @Override
    protected void onCancelled(Long aLong) {
        onCancelledResult(aLong);
    }

    @Override
    protected void onPostExecute(Long aLong) {
        showPage(aLong);
    }

    @Override
    protected void onProgressUpdate(String... strings) {
        applyProgress(strings);
    }
}
