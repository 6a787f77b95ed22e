/*
 * Text search screen. pageStart and pageEnd come from the launching intent or from IndexActivity's
 * result, with all pages as the default. startSearch normalises the query and runs a SearchTask
 * over it, and showSearchCount presents the outcome and restores the buttons. Tapping a result
 * opens ContentActivity at that page with the query and match position to highlight. finishing
 * keeps onPause from pausing SessionTracker before the first onResume or after Back.
 */
package com.welmenex.parnian;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.parnian.PSI.ZiaratAshora.R;
import com.welmenex.parnian.common.Config;
import com.welmenex.parnian.data.PageTextDecoder;

import ir.dalnobex.BaseActivity;
import ir.dalnobex.SessionTracker;

import java.util.ArrayList;

/**
 * Activity to search text in the pages
 */
public class SearchActivity extends BaseActivity implements ListView.OnItemClickListener {
	EditText queryEdit;						// search query input
	Button searchButton;					// search start button
	Button cancelButton;					// cancel button
	TextView targetView;					// target page numbers
	ListView resultList;					// result list
	ProgressBar progressBar;				// progress bar
	SearchResultAdapter searchAdapter;		// search result adapter
	
	/**
	 * Inclusive page range, 1 to Config.pageCount unless the intent narrows it; a single-page
	 * search on page 7 gives 7..7.
	 */
	int pageStart;							// start page number
	int pageEnd;							// end page number
	
	/**
	 * Untyped list; onItemClick casts the entry at the tapped row's position to SearchResult.
	 */
	ArrayList results = new ArrayList();	// search results
    
	/**
	 * Normalised text of the last search, reused as the highlight string when a result is opened.
	 */
	private String query;
	/**
	 * True until the first onResume and again after Back; a pause in either state is not reported
	 * to the tracker.
	 */
	private boolean finishing;
	
    /* Events */
	
    final void openIndexForResult()
    {
    	Intent intent = new Intent(this, IndexActivity.class);
    	// Request code 0 is what onActivityResult checks before reading the returned range.
    	intent.putExtra("CalledFromSearch", true);
    	
    	startActivityForResult(intent, 0);
    }
    
    final void startSearch()
    {
    	query = queryEdit.getText().toString();
    	
    	// Queries under two characters are refused with a toast: a is rejected, ab is searched.
    	if (query.length() < 2)
    		showLayoutToast("_toast", R.id.toast_text, R.string._search_query_is_empty, Toast.LENGTH_SHORT);
    	else { 
    		// Normalised before searching, so the highlight string later sent to ContentActivity
    		// is the normalised form too.
    		query = PageTextDecoder.normalize(query);

    		SearchTask searchTask = new SearchTask(this);
    		searchTask.execute(query);
    		
    		// The cancel button is rebound to each new task, so it always targets the latest
    		// search.
    		cancelButton.setOnClickListener(new SearchCancelListener(this, searchTask));
    	}
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		super.onActivityResult(requestCode, resultCode, data);
		
		// A cancelled return or any other request code leaves the current range unchanged.
		if (requestCode == 0 && resultCode == RESULT_OK)
			applySearchIntent(data);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    finishing = true;
		setLayoutByName("_search");
	    
	    searchButton = (Button)findViewById(R.id.search_button);
	    searchButton.setOnClickListener(new SearchStartListener(this));
	    
	    targetView = (TextView)findViewById(R.id.search_target);
	    targetView.setOnClickListener(new SearchCloseListener(this));
	    
	    queryEdit = (EditText)findViewById(R.id.search_query);
	    
	    progressBar = (ProgressBar)findViewById(R.id.search_progress);
	    progressBar.setVisibility(View.INVISIBLE);
	    
	    cancelButton = (Button)findViewById(R.id.search_cancel_button);
	    cancelButton.setVisibility(View.INVISIBLE);
	    
	    resultList = (ListView)findViewById(R.id.search_result_list);
	    
	    searchAdapter = new SearchResultAdapter(this);
	    resultList.setAdapter(searchAdapter);
	    resultList.setOnItemClickListener(this);
	    // A cache colour hint of 0 makes the list draw over the layout's own background while
	    // scrolling.
	    resultList.setCacheColorHint(0);
	    
	    // Runs last, after targetView is found, because it writes the target text.
	    applySearchIntent(getIntent());
	}	
	
	@Override
	public void onItemClick(AdapterView adapter, View view, int position,
			long id) {
		Intent intent = new Intent(this, ContentActivity.class);
		
		intent.putExtra("PageNumber", ((SearchResult)results.get(position)).pageNumber);
		intent.putExtra("HilightString", query);
		intent.putExtra("HilightPos", ((SearchResult)results.get(position)).position);
		
		startActivity(intent);
	}
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		finishing = true;
    	}
    	
    	return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	
    	if (!finishing)
    		SessionTracker.pause();
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		
		finishing = false; 
		
		SessionTracker.resume(getApplicationContext(), 0);
	}
    
    /* Private: */
        
    private void applySearchIntent(Intent intent) {
    	try {
	    	// The single-page flag wins when both flags are set; missing page numbers default to
	    	// 1.
	    	if (intent.getBooleanExtra("SearchSinglePage", false)) {
	    		pageStart = intent.getIntExtra("SearchPageNumber", 1);
	    		pageEnd = pageStart;
	    		targetView.setText(intent.getStringExtra("SearchTargetString"));
	    	}
	    	else if (intent.getBooleanExtra("SearchMultiPage", false)) {
	    		pageStart = intent.getIntExtra("SearchMultiPageStart", 1);
	    		pageEnd = intent.getIntExtra("SearchMultiPageEnd", 1);
	    		targetView.setText(intent.getStringExtra("SearchTargetString"));
	    	}
	    	else {
	    		pageStart = 1;
	    		pageEnd = Config.pageCount;
	    		targetView.setText(getConvertedString(R.string._search_in_all_pages));
	    	}
    	}
    	catch (Exception ex) {
    		// Fields assigned before the failure keep their new values, and the rest keep their
    		// old ones.
    		ex.printStackTrace();
    	}
    }
    
    void showSearchCount(Long count) {
    	searchAdapter.notifyDataSetChanged();
        
    	// count is a boxed Long, and concatenation prints its digits, e.g. 12 followed by the
    	// found text.
    	showLayoutTextToast("_toast", R.id.toast_text, (count + " " + 
    		getConvertedString(R.string._search_results_found)), Toast.LENGTH_SHORT);
    	
    	// Back to the idle state: progress and cancel hidden, search button visible.
    	progressBar.setVisibility(View.INVISIBLE);	
    	cancelButton.setVisibility(View.INVISIBLE);
    	searchButton.setVisibility(View.VISIBLE);
    }
}
