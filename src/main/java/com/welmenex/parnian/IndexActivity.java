/*
 * Shows a list of titles read from binary index assets, with a filter box and drill-down into
 * child indexes. loadIndex fills titles (0-based) and pageEntries (1-based, slot 0 unused);
 * filterTitles builds filteredTitles together with filteredIndexes, which maps each visible row
 * back to a titles position. Clicking an entry whose childIndex is 0 opens its page, or returns a
 * search target when the screen was started from search; otherwise the caption is pushed on
 * titleStack and the child index is loaded. Back loads parentIndex and pops the caption until
 * parentIndex is 0.
 */
package com.welmenex.parnian;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.parnian.PSI.ZiaratAshora.R;
import com.welmenex.parnian.common.Config;
import com.welmenex.parnian.data.PageTextDecoder;

import ir.dalnobex.BaseActivity;
import ir.dalnobex.SessionTracker;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Stack;

/**
 * Screen class for index and search result pages. 
 */
public class IndexActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListView listView;
	private boolean leaving;
	private TextView captionView;
	private Stack titleStack;
    private IndexAdapter adapter;
    
    /**
     * filteredTitles and filteredIndexes are parallel lists; row r shows
     * titles.get(filteredIndexes.get(r)), and that entry is pageEntries[filteredIndexes.get(r) +
     * 1].
     */
    ArrayList filteredTitles = new ArrayList();
    ArrayList titles = new ArrayList();
    ArrayList filteredIndexes = new ArrayList();
    PageBuffer[] pageEntries;
    int parentIndex, entryCount;
    EditText filterInput;
    
	/**
	 * Only the filter text is normalized before the plain contains test; an empty filter matches
	 * every title, so the whole list shows.
	 */
	final void filterTitles() {
		filteredTitles.clear();
		filteredIndexes.clear();
		String text = PageTextDecoder.normalize(filterInput.getText().toString());
		String title;
		
		// Check titles for inclusion of the filter text
		for (int index = 0; index < titles.size(); index++) {
			title = (String) titles.get(index);
			
			// Add matched titles and their indexes to filteredTitles
			if (title.contains(text)) {
				filteredTitles.add(titles.get(index));
				filteredIndexes.add(index);
			}
		}
		
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Reads idx<startIndex>: an unsigned-short entry count and parent index, then for each entry
	 * one skipped byte, title bytes up to a 0xB6 terminator (at most 1024 are kept), then
	 * firstPage and childIndex as unsigned shorts. The do-while reads one entry even when the
	 * count is 0.
	 */
	void loadIndex(int startIndex) throws IOException {
		pageEntries = null;
		filteredTitles.clear();
		titles.clear();
		
		int n = 0;
		byte[] titleBuffer = new byte[1024];
		
		InputStream inputStream = getAssets().open("idx/idx" + startIndex);
		DataInputStream datain = new DataInputStream(inputStream);
		
		entryCount = datain.readUnsignedShort();
		parentIndex = datain.readUnsignedShort();
		pageEntries = new PageBuffer[entryCount + 1];
		
		do {
			n++;
			datain.read();
			int i;
			int j = 0;
			do {
				i = datain.read();
				if (j < 1024)
					titleBuffer[j++] = (byte)i;
			} while (i != 0xB6);
			pageEntries[n] = new PageBuffer(this, j);
			// j counts the terminator too, so j - 1 bytes copy the title without it; for a 5-byte
			// title j is 6 and 5 bytes are copied.
			System.arraycopy(titleBuffer, 0, pageEntries[n].data, 0, j - 1);
			titles.add(PageTextDecoder.decode(pageEntries[n].data, 0, j - 2, getPersianMode()));
			pageEntries[n].firstPage = datain.readUnsignedShort();
			// A child index of 0 marks a single page, and firstPage is its page number. A nonzero
			// child index is the table to load, and firstPage is the first page of its range.
			pageEntries[n].childIndex = datain.readUnsignedShort();
		} while (n < entryCount);
		
		inputStream.close();
		
		filterInput.setText("");
		filterInput.clearFocus();
	}
	
	/**
	 * index is a pageEntries position, so its title is titles.get(index - 1). The target string
	 * joins the search prefix, the stacked captions from position 1 on, the current caption unless
	 * at the root, and the chosen title.
	 */
	final void openSearchResult(int index) {
		// Put recursive parents' titles in target string
		String targetString = getConvertedString(R.string._search_in) + " ";
		for (int i = 1; i < titleStack.size(); i++)
			targetString += titleStack.get(i) + " : ";
		
		// Put direct parent's and current page's titles in target string
		targetString += 
			(parentIndex == 0 ? "" : captionView.getText() + " : ") + titles.get(index - 1);
		
		Intent resultIntent = new Intent();
		resultIntent.putExtra("SearchTargetString", targetString);
		
		if (pageEntries[index].childIndex == 0) {
			// Go to single page
			resultIntent.putExtra("SearchSinglePage", true);
			resultIntent.putExtra("SearchPageNumber", pageEntries[index].firstPage);
		}
		else {
			// Go to multi-page
			resultIntent.putExtra("SearchMultiPage", true);
			resultIntent.putExtra("SearchMultiPageStart", pageEntries[index].firstPage);
			// The range ends one page before the next entry begins; with entries starting at 10
			// and 25, the first gives pages 10 to 24, and the last entry runs to Config.pageCount.
			resultIntent.putExtra("SearchMultiPageEnd", 
					(index < entryCount) ? 
							pageEntries[index + 1].firstPage - 1 : 
							Config.pageCount);
		}
		
		// When started from search, the target goes back as the result; otherwise SearchActivity
		// is opened with the same extras.
		if (getIntent().getBooleanExtra("CalledFromSearch", false)) {
			setResult(RESULT_OK, resultIntent);
			finish();
		}
		else {
			resultIntent.setClass(this, SearchActivity.class);
			startActivity(resultIntent);
		}
	}
	
	/**
	 * Returns false at the root so Back falls through; otherwise it loads the parent table and
	 * restores the previous caption, and it returns true even if loading fails.
	 */
	private boolean goBack() {
		boolean result = true;
		
		if (parentIndex == 0) {
			result = false;
		}
		else {
			try {
	        	loadIndex(parentIndex);
	        	if (!titleStack.isEmpty())
	        		captionView.setText((CharSequence)titleStack.pop());
		    }
			catch (Exception exception) {		
			}
	    }
		return result;
		
	}
	
	/**
	 * Subclasses override this to use another layout, which must still contain the ids that
	 * onCreate looks up.
	 */
	void setScreenLayout() {
		setLayoutByName("_index");
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		leaving = true;
		
		setScreenLayout();
		
        listView = (ListView)findViewById(R.id.index_list);
        captionView = (TextView) findViewById(R.id.index_caption);
        captionView.setFocusable(true);
        captionView.setFocusableInTouchMode(true);
        captionView.setMarqueeRepeatLimit(-1);
        captionView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        captionView.setSelected(true);
        captionView.setSingleLine(true);
        captionView.setHorizontallyScrolling(true);
        filterInput = (EditText)findViewById(R.id.index_filter);
        filterInput.addTextChangedListener(new FilterWatcher(this));
        
        adapter = new IndexAdapter(this);
        listView.setAdapter(adapter);
        listView.setCacheColorHint(0x0);
        listView.setOnItemClickListener(this);
        titleStack = new Stack();
        
        try {
        	loadIndex(1);
        }
        catch (Exception e) {
        	e.printStackTrace();
        }
	}
	
	/**
	 * Example: if the filter leaves titles 2 and 5, row 1 maps to titles index 5 and to
	 * pageEntries[6].
	 */
	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		// Check whether the clicked item is a multi-page or not
		if (pageEntries[(Integer) filteredIndexes.get(position) + 1].childIndex == 0) {
			// Open a content page to view
			if (getIntent().getBooleanExtra("CalledFromSearch", false))
				openSearchResult((Integer) filteredIndexes.get(position) + 1);
			else {
				Intent pageIntent = new Intent(this, ContentActivity.class);
		        pageIntent.putExtra("PageNumber", 
		        		pageEntries[(Integer) filteredIndexes.get(position) + 1].firstPage);
		        startActivity(pageIntent);
			}
		}
		else 
			try {
				// Load the selected item's children
				titleStack.push(captionView.getText().toString());
				captionView.setText((CharSequence) titles.get((Integer) filteredIndexes.get(position)));
				loadIndex(pageEntries[(Integer) filteredIndexes.get(position) + 1].childIndex);
				listView.startLayoutAnimation();
			}
			catch (Exception e) {
				
			}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first walks up the index. leaving is set only when Back leaves, so onPause does
			// not stop the session.
			if (goBack())
				return result;
			else
				leaving = true;
		}
		
		// Other keys, and Back at the root, go to the default handling.
		result = super.onKeyDown(keyCode, event);
		
		return result;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// A pause while leaving is false, such as when another screen opens over this one, stops
		// the session.
		if (!leaving)
			SessionTracker.stop();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		leaving = false;
		// Clears leaving and starts the session again each time the screen returns.
		SessionTracker.start(getApplicationContext(), 0);
	}
}
