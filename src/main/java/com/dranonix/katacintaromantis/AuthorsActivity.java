/*
 * Shows every author that has quotes in a list with a quote count and a picture, read once from
 * the DAO in onCreate into maps that LazyAuthorsAdapter renders. A search button toggles a text
 * field whose watcher rebuilds authorsListSort and swaps in a second adapter. Item clicks look up
 * the tapped row in whichever list is on screen, then open QuotesActivity for that author. The DAO
 * is reopened in onResume and closed in onPause, and onRestart relaunches the activity so the list
 * is built again.
 */
package com.dranonix.katacintaromantis;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

public class AuthorsActivity extends Activity {

    ArrayList<HashMap<String, String>> authorsList;
    /**
     * Filtered rows, empty until the first text change; the click handler takes an empty list to
     * mean no filter is active.
     */
    ArrayList<HashMap<String, String>> authorsListSort = new ArrayList<HashMap<String, String>>();
    
    // Map keys
    static final String KEY_ID = "_auid";
    static final String KEY_NAME = "au_name";
    static final String KEY_PICTURE = "au_picture";
    /**
     * KEY_QUOTES_NUM is the map key the adapter reads, while KEY_COUNT is the cursor column from
     * getAllAuthors that holds each author's quote count.
     */
    static final String KEY_QUOTES_NUM = "quotes_num";
    static final String KEY_COUNT = "count";
    DAO db;
    HashMap<String, String> map;
    ListView list;
    LazyAuthorsAdapter adapter;
    LazyAuthorsAdapter adapterSort;
    
    ImageButton search;
	EditText inputSearch;
	int textlength = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Load interstitial Ad
        ((QuoteApplication) getApplication()).loadInterstitial();

        
        db = new DAO(this);
		db.open();
		Cursor c = db.getAllAuthors();
		setContentView(R.layout.activity_authors);
		
		// The DAO has already moved the cursor to its first row, so the do-while reads that row
		// before advancing; with no rows, neither the list nor the search views get wired up.
		if(c.getCount() != 0){
		    
		    authorsList = new ArrayList<HashMap<String, String>>();
		    
			do {				
				map = new HashMap<String, String>();
				map.put(KEY_ID,  c.getString(c.getColumnIndex(KEY_ID)));
				map.put(KEY_NAME,  c.getString(c.getColumnIndex(KEY_NAME)));
				map.put(KEY_PICTURE,  c.getString(c.getColumnIndex(KEY_PICTURE)));
				map.put(KEY_QUOTES_NUM,  c.getString(c.getColumnIndex(KEY_COUNT)));
				
				authorsList.add(map);
				
			} while (c.moveToNext());
			
			list = (ListView)findViewById(R.id.list);
	        adapter=new LazyAuthorsAdapter(this, authorsList);
	        list.setAdapter(adapter);
	        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapter, View view,
						int position, long id) {
					// getting values from selected ListItem
					if(authorsListSort.size() != 0){
						// position indexes the list now on screen; after any text change
						// authorsListSort holds exactly the shown rows, and an empty query matches
						// every author, so the indexes line up.
						map = authorsListSort.get(position);
					}else {
						map = authorsList.get(position);
					} 
					Intent quotesIntent = new Intent(AuthorsActivity.this, QuotesActivity.class);
					// sending _authorid to QuotesActivity
					quotesIntent.putExtra("AuthorId", map.get(KEY_ID));
					quotesIntent.putExtra("quotesType", 3); // 3 == Author Quotes
					startActivity(quotesIntent);
				}
			});
	        
	        
	        search = (ImageButton)findViewById(R.id.search);
	        inputSearch = (EditText)findViewById(R.id.inputSearch);
			
			search.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Hiding the field also clears it, which fires the watcher with an empty
					// string and so brings back the full list.
					if(inputSearch.getVisibility() == View.GONE){
						inputSearch.setVisibility(View.VISIBLE);
					}else {
						inputSearch.setText("");
						inputSearch.setVisibility(View.GONE);
					}
				} 
			});
			
			inputSearch = (EditText)findViewById(R.id.inputSearch);
			
			inputSearch.addTextChangedListener(new TextWatcher() {

				   public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
			          // When user changed the Text, keep authors whose name or a word of it starts with the text
					   authorsListSort.clear();
			           for(int i=0;i<authorsList.size() ;i++)
			           {
			              map = authorsList.get(i);
			              String au_id = map.get(KEY_ID);
			    		  String au_name = map.get(KEY_NAME);
			    		  String au_picture  = map.get(KEY_PICTURE);
			    		  String quotes_num  = map.get(KEY_QUOTES_NUM);
			              // Case-insensitive: typing "jo" keeps "John Smith" by prefix and "Mary
			              // Jones" through the " jo" after a space, but drops "Bjorn".
			              if((au_name.toLowerCase().startsWith(cs.toString().toLowerCase())) || au_name.toLowerCase().contains(" "+cs.toString().toLowerCase())) {
			                  map = new HashMap<String, String>();
								map.put(KEY_ID, au_id);
			                  map.put(KEY_NAME, au_name);
								map.put(KEY_PICTURE, au_picture);
								map.put(KEY_QUOTES_NUM, quotes_num);
			                  authorsListSort.add(map);
			              }
			              
			            }
			           
			           // authorsList itself is never changed, so deleting characters widens the
			           // result again on the next change.
			           adapterSort=new LazyAuthorsAdapter(AuthorsActivity.this, authorsListSort);
				       list.setAdapter(adapterSort); 

			    }

					@Override
					public void afterTextChanged(Editable arg0) {
					}
					@Override
					public void beforeTextChanged(CharSequence arg0, int arg1,int arg2, int arg3) {      
				}
			});
		}
		// The cursor can be closed here because the list now holds only copied strings.
		c.close();
		
		
		AdView mAdView = (AdView) findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    mAdView.loadAd(adRequest);
    }
    
    @Override
	protected void onResume() {
    	// Reopens the DAO that onPause closed; onCreate leaves it open after its query.
    	db.open();
	     super.onResume();
	}

    @Override
    protected void onRestart() {
    	// Relaunching with the same intent and no animation replaces this instance, so onCreate
    	// reads the authors and counts again.
    	Intent intent = getIntent();
    	intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    	finish();
    	startActivity(intent);
        super.onRestart();
    }
    
    @Override
	protected void onPause() {
    	db.closeDatabase();
		super.onPause();
	}
}
