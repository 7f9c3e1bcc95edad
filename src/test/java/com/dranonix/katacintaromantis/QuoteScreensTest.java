/*
 * Robolectric tests that drive each screen through its views: the launcher's three buttons, the
 * paged all-quotes list and its page dialog, a list row opening the quote view and toggling the
 * favorite, the stored quote of the day, and the authors list with its search filter. open()
 * brings each activity up to the resumed state. List contents are read by asking the adapter for
 * every row view, including rows that are off screen. Expected counts such as 50 per page, 4
 * authors, and 17 and 13 quotes depend on the quote data that DAO reads.
 */
package com.dranonix.katacintaromantis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start, the quote lists, the authors and the quote view. */
@RunWith(RobolectricTestRunner.class)
public class QuoteScreensTest {

    private static <T extends android.app.Activity> T open(Class<T> activity, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so the layout exists and
        // onCreate's side effects, such as started services, are recorded on the shadow.
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    private static Intent intent(Class<?> activity) {
        return new Intent(RuntimeEnvironment.getApplication(), activity);
    }

    private static List<String> rows(ListView list, int textId) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing null as convertView forces a fresh row on each call, so rows built earlier
            // keep their own text.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(textId)).getText().toString());
        }
        return rows;
    }

    @Test
    public void launcherOpensEachListAndSchedulesTheDailyAlarm() throws Exception {
        MainActivity main = open(MainActivity.class, intent(MainActivity.class));
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(ResetAlarmsService.class.getName(), service.getComponent().getClassName());
        // The launcher's service must actually schedule an alarm, which is checked with the shared
        // DailyQuoteTest helper.
        assertNotNull(DailyQuoteTest.scheduledAlarm(service));

        main.findViewById(R.id.allQuotes).performClick();
        Intent all = shadowOf(main).getNextStartedActivity();
        assertEquals(QuotesActivity.class.getName(), all.getComponent().getClassName());
        assertEquals(1, all.getIntExtra("quotesType", 0));

        main.findViewById(R.id.favorites).performClick();
        assertEquals(2, shadowOf(main).getNextStartedActivity().getIntExtra("quotesType", 0));

        main.findViewById(R.id.authors).performClick();
        assertEquals(AuthorsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void allQuotesShowsFiftyAPageAndThePageDialogOpensTheNext() {
        Intent first = intent(QuotesActivity.class).putExtra("quotesType", 1);
        QuotesActivity quotes = open(QuotesActivity.class, first);
        ListView list = quotes.findViewById(R.id.list);
        assertEquals(50, list.getAdapter().getCount());
        assertTrue(quotes.findViewById(R.id.adView) instanceof AdView);
        // The field is set only by QuoteApplication.loadInterstitial, so a non-null value shows
        // that the list screen called it.
        assertNotNull(((QuoteApplication) quotes.getApplication()).interstitial);

        quotes.findViewById(R.id.pager).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 is the second page. Picking it finishes this screen and starts a new
        // QuotesActivity whose startFrom is "50", which is 1 × 50.
        shadowOf(dialog).clickOnItem(1);
        assertTrue(quotes.isFinishing());
        Intent second = shadowOf(quotes).getNextStartedActivity();
        assertEquals("50", second.getStringExtra("startFrom"));

        QuotesActivity page2 = open(QuotesActivity.class, second);
        DAO db = new DAO(page2);
        db.open();
        // The second page holds the rest of the quotes: with 80 in total it would show 30.
        assertEquals(db.getQuotesCount() - 50, ((ListView) page2.findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void quoteFromAListRowGoesIntoTheFavouritesAndOutAgain() {
        QuotesActivity quotes = open(QuotesActivity.class, intent(QuotesActivity.class).putExtra("quotesType", 1));
        ListView list = quotes.findViewById(R.id.list);
        // Clicking position 4 should open QuoteDialogActivity on the fifth quote; its text is
        // taken from the activity's own list to compare with the dialog.
        list.performItemClick(null, 4, 4);
        Intent row = shadowOf(quotes).getNextStartedActivity();
        assertEquals(QuoteDialogActivity.class.getName(), row.getComponent().getClassName());
        String text = quotes.quotesList.get(4).get(QuotesActivity.KEY_TEXT);

        QuoteDialogActivity quote = open(QuoteDialogActivity.class, row);
        assertEquals(text, ((TextView) quote.findViewById(R.id.text)).getText().toString());
        Button favorite = quote.findViewById(R.id.favorite);
        // The quote starts as not a favorite, so the button first offers to add it.
        assertEquals(quote.getString(R.string.add_favorite), favorite.getText().toString());
        favorite.performClick();
        assertEquals(quote.getString(R.string.remove_favorite), favorite.getText().toString());
        // favourites() opens a new favorites list on each call, so it sees the database as the
        // last click left it.
        assertTrue(favourites().contains(text));

        favorite.performClick();
        assertFalse(favourites().contains(text));
    }

    private List<String> favourites() {
        QuotesActivity favorites = open(QuotesActivity.class, intent(QuotesActivity.class).putExtra("quotesType", 2));
        return rows(favorites.findViewById(R.id.list), R.id.text);
    }

    @Test
    public void quoteOfTheDayOpensFromTheStoredId() {
        // Stores id "3" under the preference file and key that QuoteDialogActivity reads when
        // isQOTD is 1.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE)
                .edit().putString("QOTD", "3").commit();
        QuoteDialogActivity quote = open(QuoteDialogActivity.class,
                intent(QuoteDialogActivity.class).putExtra("isQOTD", 1));
        DAO db = new DAO(quote);
        db.open();
        // Column 1 is read as the text, so the assertion holds only if getOneQuote puts the text
        // in that column.
        String text = db.getOneQuote("3").getString(1);
        assertEquals(text, ((TextView) quote.findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void authorsShowCountsFilterByWordStartAndOpenTheirQuotes() {
        AuthorsActivity authors = open(AuthorsActivity.class, intent(AuthorsActivity.class));
        ListView list = authors.findViewById(R.id.list);
        List<String> names = rows(list, R.id.name);
        // The data holds four authors, among them John Smith with 17 quotes.
        assertEquals(4, names.size());
        View row = list.getAdapter().getView(names.indexOf("John Smith"), null, list);
        assertEquals("17", ((TextView) row.findViewById(R.id.quotesNum)).getText().toString());

        EditText input = authors.findViewById(R.id.inputSearch);
        assertEquals(View.GONE, input.getVisibility());
        authors.findViewById(R.id.search).performClick();
        assertEquals(View.VISIBLE, input.getVisibility());
        // Lower-case "jo" matches both "John" and the surname "Jones", so the filter ignores case
        // and looks past the first word of a name.
        input.setText("jo");
        List<String> found = rows(list, R.id.name);
        assertEquals(2, found.size());
        assertTrue(found.contains("John Smith") && found.contains("Mary Jones"));

        list.performItemClick(null, found.indexOf("Mary Jones"), 0);
        Intent maryQuotes = shadowOf(authors).getNextStartedActivity();
        // Type 3 is the single-author list: it holds only Mary Jones's 13 quotes and hides the
        // pager.
        assertEquals(3, maryQuotes.getIntExtra("quotesType", 0));
        QuotesActivity quotes = open(QuotesActivity.class, maryQuotes);
        for (HashMap<String, String> quote : quotes.quotesList) {
            assertEquals("Mary Jones", quote.get(QuotesActivity.KEY_AUTHOR));
        }
        assertEquals(13, quotes.quotesList.size());
        assertEquals(View.GONE, quotes.findViewById(R.id.pager).getVisibility());

        // A second click on search is expected to clear the filter, bringing all four authors
        // back.
        authors.findViewById(R.id.search).performClick();
        assertEquals(4, rows(list, R.id.name).size());
    }

    @Test
    public void authorsScreenOpensEmptyWhenTheDatabaseHasNoAuthors() {
        new DAO(RuntimeEnvironment.getApplication());
        // A delete with a null where clause removes every row of the authors table, so the screen
        // has to cope with an empty table.
        new DataBaseHandler(RuntimeEnvironment.getApplication()).getWritableDatabase().delete("authors", null, null);
        AuthorsActivity authors = open(AuthorsActivity.class, intent(AuthorsActivity.class));
        assertEquals(0, ((ListView) authors.findViewById(R.id.list)).getCount());
    }

    @Test
    public void alertDialogHasAnOkButtonOnlyWithAStatus() {
        MainActivity main = open(MainActivity.class, intent(MainActivity.class));
        // A null status leaves the positive button hidden, while a Boolean status, here false,
        // gives a visible "OK" button.
        new AlertDialogManager().showAlertDialog(main, "Title", "Message", null);
        Button none = ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(View.GONE, none.getVisibility());
        new AlertDialogManager().showAlertDialog(main, "Title", "Message", false);
        Button ok = ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, ok.getVisibility());
        assertEquals("OK", ok.getText().toString());
    }
}
