/*
 * Shows one quote read through DAO and toggles its favorite flag, which it keeps as the string "1"
 * or "0" and writes back on each click. The database is opened in onCreate and again in every
 * onResume, and closed in every onPause.
 */
package com.dranonix.katacintaromantis;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows one quote with its author and picture, and adds it to or removes it from the favorites.
 * The quote is the "QuoteId" extra, or the stored "QOTD" when opened with "isQOTD" 1.
 */
public class QuoteDialogActivity extends Activity {

	DAO db;
	String quoteId;
	String favorite;
	Button favoriteButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quote_dialog);

		if (getIntent().getIntExtra("isQOTD", 0) == 1) {
			quoteId = getSharedPreferences("MyPref", MODE_PRIVATE).getString("QOTD", null);
		} else {
			quoteId = getIntent().getStringExtra("QuoteId");
		}
		db = new DAO(this);
		db.open();
		Cursor c = db.getOneQuote(quoteId);
		((TextView) findViewById(R.id.text)).setText(c.getString(c.getColumnIndex(QuotesActivity.KEY_TEXT)));
		((TextView) findViewById(R.id.author)).setText(c.getString(c.getColumnIndex(QuotesActivity.KEY_AUTHOR)));
		((ImageView) findViewById(R.id.picture)).setImageBitmap(
				LazyQuotesAdapter.loadPicture(this, c.getString(c.getColumnIndex(QuotesActivity.KEY_PICTURE))));
		// The flag is read before the cursor is closed. Any value other than "1", null included,
		// counts as not a favorite.
		favorite = c.getString(c.getColumnIndex(QuotesActivity.KEY_FAVORITE));
		c.close();

		favoriteButton = (Button) findViewById(R.id.favorite);
		showFavorite();
		favoriteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cached flag is flipped first and then stored, so the label set by
				// showFavorite matches what was written.
				favorite = "1".equals(favorite) ? "0" : "1";
				db.addOrRemoveFavorites(quoteId, favorite);
				showFavorite();
			}
		});
	}

	private void showFavorite() {
		favoriteButton.setText("1".equals(favorite) ? R.string.remove_favorite : R.string.add_favorite);
	}

	@Override
	protected void onResume() {
		// onResume also runs right after onCreate, so open is called a second time at start,
		// before any pause.
		db.open();
		super.onResume();
	}

	@Override
	protected void onPause() {
		db.closeDatabase();
		super.onPause();
	}
}
