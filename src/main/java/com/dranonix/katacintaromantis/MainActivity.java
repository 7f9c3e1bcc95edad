/*
 * Launcher screen that routes its three buttons through one click handler: the authors button
 * opens the authors list, and the other two open the quotes list with a "quotesType" extra. Each
 * creation also starts ResetAlarmsService.
 */
package com.dranonix.katacintaromantis;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Launcher screen: opens all quotes, favorite quotes or authors, and schedules the daily alarm as
 * boot does.
 */
public class MainActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findViewById(R.id.allQuotes).setOnClickListener(this);
		findViewById(R.id.favorites).setOnClickListener(this);
		findViewById(R.id.authors).setOnClickListener(this);

		startService(new Intent(this, ResetAlarmsService.class));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.authors) {
			startActivity(new Intent(this, AuthorsActivity.class));
		} else {
			Intent quotesIntent = new Intent(this, QuotesActivity.class);
			// Any id other than authors and allQuotes maps to 2, so the favorites button relies on
			// that fallback.
			quotesIntent.putExtra("quotesType", v.getId() == R.id.allQuotes ? 1 : 2); // 1 == All, 2 == Favorites
			startActivity(quotesIntent);
		}
	}
}
