package com.welmenex.parnian;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.parnian.PSI.ZiaratAshora.R;
import com.welmenex.parnian.data.PageStore;
import com.welmenex.parnian.data.PageTextDecoder;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Screen class for Bookmark menu.
 */
public class BookmarksActivity extends IndexActivity implements View.OnClickListener {
	/**
	 * Set by onPause so that onResume reloads the bookmark list when the screen comes back,
	 * picking up bookmarks added or removed meanwhile.
	 */
	boolean wasPaused;
	
	/* (non-Javadoc)
	 * @see com.welmenex.parnian.IndexActivity#loadIndex(int)
	 */
	@Override
	void loadIndex(int startIndex) throws IOException {
		pageEntries = null;
		filteredTitles.clear();
		titles.clear();
		
		int n = 0;
		byte[] titleBuffer = new byte[1024];
		
		// The favorite page numbers drive the whole list. Entry n (1-based) comes from favorites[n
		// - 1], and slot 0 of pageEntries stays unused.
		int[] favorites = new PageStore(this).getFavoritePages();
		
		entryCount = favorites.length;
		parentIndex = 0;
		pageEntries = new PageBuffer[entryCount + 1];
		
		InputStream inputStream;
		
		// Nothing to read when there are no bookmarks
		if (entryCount > 0) {
			do {
				n++;
				// Bookmark entries reuse the index layout. The title goes in data, firstPage holds
				// the page number and childIndex is 0, so a click opens the page instead of a
				// sublist.
				pageEntries[n] = new PageBuffer(this, 256);
				// Each favorite page has its own asset file. Only the leading title bytes are read
				// from it.
				inputStream = getAssets().open("pebx/peb" + favorites[n - 1] + ".bin");
				DataInputStream datain = new DataInputStream(inputStream);
				// Skips the first byte, which comes before the title.
				datain.read();
				int i;
				int j = 0;
				// Read the title bytes up to the 0xFF terminator, at most 256 of them
				while (true) {
					i = datain.read();
					if (j >= 256)
						break;
					titleBuffer[j++] = (byte) i;
					if (i == 0xFF)
						break;
				}
				// Drops the terminator byte. The decoded range j - 2 assumes at least two bytes
				// were read, so an empty title would give a negative length.
				System.arraycopy(titleBuffer, 0, pageEntries[n].data, 0, j - 1);
				titles.add(PageTextDecoder.decode(pageEntries[n].data, 0, j - 2, getPersianMode()));
				// Storing the page number as firstPage with childIndex 0 makes IndexActivity treat
				// the item as a single page.
				pageEntries[n].firstPage = favorites[n - 1];
				pageEntries[n].childIndex = 0;
				
				// Each page's stream is closed once its title is read.
				inputStream.close();
			} while (n < entryCount);
		}
		
		filterInput.setText("");
		filterInput.clearFocus();
	}
	
	/* (non-Javadoc)
	 * @see com.welmenex.parnian.IndexActivity#setScreenLayout()
	 */
	@Override
	void setScreenLayout() {
		setLayoutByName("_bookmarks");
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.index_resume_btn:
				Intent resumeIntent = new Intent(this, ContentActivity.class);
				// Resumes at the last page that ContentActivity saved in onPause.
				resumeIntent.putExtra("PageNumber", PageStore.getLastPageNumber(this));
				startActivity(resumeIntent);
				break;
		}
		
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.index_resume_btn).setOnClickListener(this);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		wasPaused = true;
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (wasPaused)
			try {
				loadIndex(1);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
}
