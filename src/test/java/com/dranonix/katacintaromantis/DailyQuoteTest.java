/*
 * Robolectric tests for the daily quote-of-the-day broadcast and for the alarm that is set again
 * after boot. Each test stores preferences, sends the broadcast to AlarmReceiver and idles the
 * main looper so that the receiver runs. It then checks the stored alarm time, the QOTD id, the
 * notification, and the statuses posted to a local HTTP server that twitter4j is pointed at
 * through a system property. setUp registers the notification sound and starts that server;
 * tearDown clears the Facebook session and the property and stops the server.
 */
package com.dranonix.katacintaromantis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.Session;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import twitterapi.TwitterApiServer;

/** The daily quote-of-the-day alarm and the alarm set again after boot. */
@RunWith(RobolectricTestRunner.class)
public class DailyQuoteTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private TwitterApiServer twitter;

    @Before
    public void setUp() throws Exception {
        // Registers the default notification sound as a 100 ms medium with no preparation delay,
        // so a MediaPlayer given that URI during a test finds media info under ShadowMediaPlayer.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
                new ShadowMediaPlayer.MediaInfo(100, 0));
        twitter = new TwitterApiServer();
        // twitter4j reads this system property, so status updates go to the local server. tearDown
        // clears it so it does not carry over into other tests.
        System.setProperty("twitter4j.restBaseURL", twitter.restBaseUrl());
    }

    @After
    public void tearDown() {
        Session.setActiveSession(null);
        System.clearProperty("twitter4j.restBaseURL");
        twitter.stop();
    }

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private void alarm() {
        app.sendBroadcast(new Intent(app, AlarmReceiver.class));
        // Idling the main looper delivers the queued broadcast, so the receiver has run by the
        // time alarm() returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String qotdShared() {
        DAO db = new DAO(app);
        db.open();
        // Builds the text a share is expected to carry, "quote - author", from the stored QOTD id,
        // using the same DAO query that QuoteDialogActivity uses.
        Cursor c = db.getOneQuote(prefs("MyPref").getString("QOTD", null));
        return c.getString(c.getColumnIndex("qu_text")) + " - " + c.getString(c.getColumnIndex("au_name"));
    }

    @Test
    public void alarmMovesOnADayStoresTheQuoteAndNotifiesWhenAsked() {
        // Example: after one alarm the stored 1_700_000_000_000 becomes that value plus 86 400 000
        // ms, and after the second alarm it becomes the value plus twice that.
        long stored = 1_700_000_000_000L;
        prefs("MyPref").edit().putLong("alarmTime", stored).commit();
        alarm();
        assertEquals(stored + AlarmManager.INTERVAL_DAY, prefs("MyPref").getLong("alarmTime", 0));
        String qotd = prefs("MyPref").getString("QOTD", null);
        assertTrue(qotd.matches("\\d+"));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 1 is the notification id that the alarm is expected to post under.
        Notification notification = shadowOf(nm).getNotification(1);
        assertEquals(app.getString(R.string.app_name), shadowOf(notification).getContentTitle());
        assertEquals("Quote of the day", shadowOf(notification).getContentText());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(QuoteDialogActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("isQOTD", 0));

        nm.cancelAll();
        // With notify_me set to "0" in the settings, the alarm still moves the time on but posts
        // no notification.
        new DAO(app).updateSetting("notify_me", "0");
        alarm();
        assertNull(shadowOf(nm).getNotification(1));
        assertEquals(stored + 2 * AlarmManager.INTERVAL_DAY, prefs("MyPref").getLong("alarmTime", 0));
    }

    @Test
    public void quoteIsSharedByThePreferencesOnlyWhileOnline() {
        // Only share_t_qotd and the tokens are set here, with no isTwitterLogedIn flag, yet one
        // status is expected to be posted.
        prefs("twitterPref").edit().putBoolean("share_t_qotd", true)
                .putString("oauth_token", "token").putString("oauth_token_secret", "secret").commit();
        alarm();
        assertEquals(Arrays.asList(qotdShared()), twitter.statuses());

        prefs("facebookPref").edit().putBoolean("share_f_qotd", true).commit();
        // With Facebook sharing also on and no open session, a second alarm leaves the Twitter
        // count at one.
        alarm();
        assertEquals(1, twitter.statuses().size());

        prefs("twitterPref").edit().putBoolean("isTwitterLogedIn", true).commit();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, ConnectionDetector reports offline, so this third alarm posts
        // nothing even though isTwitterLogedIn is now true.
        shadowOf(cm).setActiveNetworkInfo(null);
        alarm();
        assertEquals(1, twitter.statuses().size());
    }

    @Test
    public void facebookPostGoesOutWithAnOpenSessionAndItsOutcomeIsLogged() {
        // Running AsyncTasks on the calling thread makes any background post finish inside
        // alarm(), so its log entries exist by the time they are asserted.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The token is not a real one, so the Facebook post is expected to fail and be logged once
        // under "facebook error", while the Twitter status still goes out.
        Session.openActiveSessionWithAccessToken(app, AccessToken.createFromExistingAccessToken(
                "made-up-token", null, null, AccessTokenSource.TEST_USER, Arrays.asList("publish_actions")), null);
        assertTrue(Session.getActiveSession().isOpened());
        prefs("facebookPref").edit().putBoolean("share_f_qotd", true).commit();
        prefs("twitterPref").edit().putBoolean("share_t_qotd", true).putBoolean("isTwitterLogedIn", true).commit();
        alarm();
        assertEquals(Arrays.asList(qotdShared()), twitter.statuses());
        assertEquals(1, ShadowLog.getLogsForTag("facebook error").size());
    }

    @Test
    public void bootSetsTheDailyAlarmAgainAtTheStoredTime() throws Exception {
        long stored = 1_700_000_000_000L;
        prefs("MyPref").edit().putLong("alarmTime", stored).commit();
        // The boot broadcast carries no component, so it reaches whatever receiver the manifest
        // registers for it; the test only checks that this starts ResetAlarmsService.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ResetAlarmsService.class.getName(), service.getComponent().getClassName());

        ShadowAlarmManager.ScheduledAlarm alarm = scheduledAlarm(service);
        assertNotNull(alarm);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The repeating alarm must fire at the stored time exactly, not a time moved on by a day,
        // with a one-day interval, and it must target AlarmReceiver.
        assertEquals(stored, alarm.getTriggerAtMs());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(AlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    /** Runs ResetAlarmsService on the intent that started it and waits for the alarm that it sets. */
    static ShadowAlarmManager.ScheduledAlarm scheduledAlarm(Intent service) throws InterruptedException {
        // Runs onCreate and then onStartCommand with flags 0 and start id 1. The alarm may appear
        // only later, hence the polling below.
        Robolectric.buildService(ResetAlarmsService.class, service).create().startCommand(0, 1);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE));
        // Polls at most 100 times with 50 ms between tries, about five seconds, and returns null
        // if no alarm appears, leaving the caller to assert.
        for (int i = 0; i < 100 && alarms.peekNextScheduledAlarm() == null; i++) {
            Thread.sleep(50);
        }
        return alarms.peekNextScheduledAlarm();
    }
}
