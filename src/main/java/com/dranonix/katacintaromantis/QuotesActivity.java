package com.dranonix.katacintaromantis;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists quotes picked by the "quotesType" extra: 1 for all quotes in pages, 2 for favorites, 3 for
 * one author's quotes. Tapping a row opens QuoteDialogActivity.
 */
public class QuotesActivity extends Activity {

	DAO db;
	ListView list;
	LazyQuotesAdapter adapter;
	Integer quType;
	Cursor c;
	ArrayList<HashMap<String, String>> quotesList;
	HashMap<String, String> map;
	ImageButton page;
	AlertDialog PageDialog;
	ArrayList<HashMap<String, String>> pages;
	int itemSelected;
	
	static final String KEY_ID = "_quid";
	static final String KEY_TEXT = "qu_text";
	static final String KEY_AUTHOR = "au_name";
	static final String KEY_PICTURE = "au_picture";
	static final String KEY_FAVORITE = "qu_favorite";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Load interstitial ad
		((QuoteApplication) getApplication()).loadInterstitial();
		// Database Initialization
		db = new DAO(this);
		// Open database
		db.open();
		// Set Contents of Activity
		setContentView(R.layout.activity_quotes);
		// Get Intent
		quType = getIntent().getIntExtra("quotesType", 0);
		// Get "Change page" Button
		page = (ImageButton) findViewById(R.id.pager);
		// Check the type of Quotes to display
		switch (quType) {
		case 1: //All Quotes
			// With no "startFrom" extra, the first page starts at offset "0".
			if (getIntent().getStringExtra("startFrom") == null) {
				c = db.getQuotes("0");
			} else {
				c = db.getQuotes(getIntent().getStringExtra("startFrom"));
			}
			break;
		
		case 2: //Favorite Quotes
			c = db.getFavoriteQuotes();
			page.setVisibility(View.GONE);
			break;
		
		case 3: //Quotes from an Author
			c = db.getAuthorQuotes(getIntent().getStringExtra("AuthorId"));
			page.setVisibility(View.GONE);
			break;
		}
		// Creates the list or the empty view depending on the result of the query
		if (c.getCount() != 0) { //If there are records...
			// Get the "Change page" button again when a page label was passed
			if (getIntent().getStringExtra("startLabel") != null) {
				page = (ImageButton) findViewById(R.id.pager);
			}
			// Transfer records from database to HashMap
			quotesList = new ArrayList<HashMap<String, String>>();
			// The loop reads the current row before it moves on, so the cursor must already sit on
			// the first record once the count is non-zero.
			do {
				map = new HashMap<String, String>();
				map.put(KEY_ID, c.getString(c.getColumnIndex(KEY_ID)));
				map.put(KEY_TEXT, c.getString(c.getColumnIndex(KEY_TEXT)));
				map.put(KEY_AUTHOR, c.getString(c.getColumnIndex(KEY_AUTHOR)));
				map.put(KEY_PICTURE,c.getString(c.getColumnIndex(KEY_PICTURE)));
				quotesList.add(map);
			} while (c.moveToNext());

			adapter = new LazyQuotesAdapter(this, quotesList);
			// Set Listview for all the quotes from database
			list = (ListView) findViewById(R.id.list);
			list.setAdapter(adapter);
			// Listview on item click listener
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Get the information of the selected quote
					map = quotesList.get(position);
					// New Intent for displaying Quote Dialog Activity
					Intent intent = new Intent(QuotesActivity.this,
							QuoteDialogActivity.class);
					intent.putExtra("QuoteId", map.get(KEY_ID));
					intent.putExtra("quotesType", quType);

					startActivity(intent);
					
				}
			});
			// Listener for "Change Page" button
			page.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// List of pages
					final CharSequence[] items = { "01 - 50", "51 - 100",
							"101 - 150", "151 - 200", "201 - 250", "251 - 300",
							"301 - 350", "351 - 400", "401 - 450", "451 - 500",
							"501 - 550", "551 - 600", "601 - 650", "651 - 700",
							"701 - 750", "751 - 800", "801 - 850", "851 - 900",
							"901 - 950", "951 - 1000"};
					// Starting offset of each page
					pages = new ArrayList<HashMap<String, String>>();
					// Builds offsets 0, 50, ... 1000, so the dialog index "which" maps to offset
					// 50 * which. For example "101 - 150" is index 2 and maps to "100".
					for (int k = 0; k <= 1000; k += 50) {
						HashMap<String, String> str = new HashMap<String, String>();
						str.put("start", String.valueOf(k));
						pages.add(str);
					}
					// Page selection dialog
					AlertDialog.Builder builder = new AlertDialog.Builder(
							QuotesActivity.this);
					builder.setTitle("Display Quotes");
					// Preselects the page chosen last time, carried in the relaunching intent. It
					// is 0 on first launch.
					itemSelected = getIntent().getIntExtra("itemSelected", 0); 
					builder.setSingleChoiceItems(items, itemSelected,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Start new Activity with current item as extra
									Intent intent = getIntent();
									intent.putExtra("startFrom", //Starting page
											pages.get(which).get("start"));
									intent.putExtra("startLabel", items[which]); //Button label
									intent.putExtra("itemSelected", which); //Current item	
									intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
									finish();
									startActivity(intent);
								}
							});
					// Only closes the dialog and keeps the current page.
					builder.setNegativeButton("Dismiss",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					// Create dialog for viewing
					PageDialog = builder.create();
					PageDialog.show();

				}
			});
		} 
		c.close();
		
		// Load Ad
		AdView mAdView = (AdView) findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    mAdView.loadAd(adRequest);
	}

	@Override
	protected void onResume() {
		// Opens database
		db.open();
		super.onResume();
	}
	
	/**
	 * Paired with onResume. onCreate also opens the database before its query, so the first
	 * onResume opens it again.
	 */
	@Override
	protected void onPause() {
		// Closes database
		db.closeDatabase();
		super.onPause();
	}
}
