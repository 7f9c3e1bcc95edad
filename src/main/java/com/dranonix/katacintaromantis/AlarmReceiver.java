package com.dranonix.katacintaromantis;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;

import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Runs once per daily alarm. It moves the stored alarm time on by a day, picks a random quote as
 * quote of the day, notifies if the user enabled it, and shares the quote when online according to
 * the Facebook and Twitter preferences.
 */
public class AlarmReceiver extends BroadcastReceiver {
	// Twitter
	static String PREFERENCE_NAME = "twitter_oauth";
	static final String PREF_KEY_OAUTH_TOKEN = "oauth_token";
	static final String PREF_KEY_OAUTH_SECRET = "oauth_token_secret";
	static final String PREF_KEY_TWITTER_LOGIN = "isTwitterLogedIn";

	String TWITTER_CONSUMER_KEY = "";
	String TWITTER_CONSUMER_SECRET = "" ;

	SharedPreferences mSharedPreferences;
	Cursor c;
	Cursor c2;
	/**
	 * These static preference handles are reassigned on every onReceive before the sharing helpers
	 * read them.
	 */
	private static SharedPreferences facebookPreferences;
	private static SharedPreferences twitterPreferences;

	// Progress dialog
	ProgressDialog pDialog;

	DAO db;
	Handler mHandler ;

	private ConnectionDetector cd ;

	String text ;
	String author;
	String quote;

	@SuppressLint("UnsafeProtectedBroadcastReceiver")
    @Override
	public void onReceive(Context context, Intent intent) {
		mSharedPreferences = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		SharedPreferences.Editor e = mSharedPreferences.edit();
		// The next alarm time is the stored one plus one day, or now plus one day if none is
		// stored. For example, a stored 08:00 today becomes 08:00 tomorrow. commit() writes it
		// synchronously.
		e.putLong("alarmTime",mSharedPreferences.getLong("alarmTime", System.currentTimeMillis())+ AlarmManager.INTERVAL_DAY);
		e.commit();
		
		TWITTER_CONSUMER_KEY = context.getResources().getString(R.string.TWITTER_CONSUMER_KEY);
		TWITTER_CONSUMER_SECRET = context.getResources().getString(R.string.TWITTER_CONSUMER_SECRET) ;
		db = new DAO(context);
		db.open();
		mHandler= new Handler();
		Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
		.setTicker("Kata Cinta Romantis")
		.setLargeIcon(icon)
		.setSmallIcon(R.mipmap.ic_launcher)
		.setContentTitle(context.getResources().getString(R.string.app_name))
		.setContentText("Quote of the day")
		.setAutoCancel(true);

		// A random quote id, stored as a string under "QOTD" in MyPref. The same id is used for
		// the notification and for the shared text.
		int qotdId = db.getQotdId();
		Log.e("qotdId", String.valueOf(qotdId));
		facebookPreferences = context.getSharedPreferences("facebookPref", Context.MODE_PRIVATE);
    	twitterPreferences = context.getSharedPreferences("twitterPref", Context.MODE_PRIVATE);
    	//set qotd setting
    	e.putString("QOTD", String.valueOf(qotdId));
		e.commit();
		c2 = db.getSettings();
		// Settings are read from the first row. The notification and sound happen only when
		// notify_me is the string "1".
		if(c2.getString(c2.getColumnIndex("notify_me")).equals("1")){
			Intent notificationIntent = new Intent(context, QuoteDialogActivity.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Mark the notification intent as quote of the day
			notificationIntent.putExtra("isQOTD", 1);
			// The stack builder object will contain an artificial back stack for the
			// started Activity. This ensures that navigating backward from the Activity
			// leads out of your application to the Home screen.
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
			// Adds the back stack for the Intent (but not the Intent itself)
			stackBuilder.addParentStack(QuoteDialogActivity.class);
			// Adds the Intent that starts the Activity to the top of the stack
			stackBuilder.addNextIntent(notificationIntent);
			// Request code 0 with FLAG_UPDATE_CURRENT means every alarm reuses one PendingIntent
			// and replaces its extras.
			PendingIntent notificationPendingIntent =
			        stackBuilder.getPendingIntent(
			            0,
			            PendingIntent.FLAG_UPDATE_CURRENT
			        );
			mBuilder.setContentIntent(notificationPendingIntent);
			// The fixed id 1 makes each day's notification replace the previous one instead of
			// adding another.
			NotificationManager notificationManager =
			    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// mId allows you to update the notification later on.
			notificationManager.notify(1, mBuilder.build());
			
			Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Ringtone r = RingtoneManager.getRingtone(context, uri);
			r.play();
		}
		c2.close();
		db.open();
		c = db.getOneQuote(String.valueOf(qotdId));
		text = c.getString(c.getColumnIndex("qu_text"));
		author = c.getString(c.getColumnIndex("au_name"));
		c.close();
		db.closeDatabase();
		// Shared text is "text - author". For example, text "X" and author "Y" give "X - Y".
		quote = text + " - " +author;

		cd = new ConnectionDetector(context); 
		// Sharing is attempted only while online. Nothing in this receiver retries it later.
		if(cd.isConnectingToInternet()){ // true == online
			// If both flags are set, the quote is posted to Facebook and also tweeted, but the
			// tweet only happens when the Twitter login flag is set. If only one flag is set, only
			// that network is used. The Twitter-only branch does not check the login flag.
			if(facebookPreferences.getBoolean("share_f_qotd", false) && twitterPreferences.getBoolean("share_t_qotd", false))// share(post) qotd to facebook
		    {
				PublishToFeedInBackground(quote);
				if(isTwitterLoggedInAlready()) {// share(tweet) qotd to twitter
					updateTwitterStatus(quote);
				}
		    }else if(facebookPreferences.getBoolean("share_f_qotd", false) && !twitterPreferences.getBoolean("share_t_qotd", false)) // only share to facebook
			{
				PublishToFeedInBackground(quote);
			}else if(!facebookPreferences.getBoolean("share_f_qotd", false) && twitterPreferences.getBoolean("share_t_qotd", false)) // share(tweet) qotd to twitter
		    {
				updateTwitterStatus(quote);
		    }
		}

    }
	
	
	 /**
     * Function to update status
     * */
    private Boolean updateTwitterStatus(String status){
    	Log.d("Tweet Text", "> " + status);
		
		// The tweet is sent synchronously. A TwitterException is only logged and is not reported
		// to the caller.
		try {
			// Populate data to twitter4j's configuration builder object
			ConfigurationBuilder builder = new ConfigurationBuilder();
			builder.setOAuthConsumerKey(TWITTER_CONSUMER_KEY);
			builder.setOAuthConsumerSecret(TWITTER_CONSUMER_SECRET);
			
			// Get access token values from preferences
			String accessToken = twitterPreferences.getString(PREF_KEY_OAUTH_TOKEN, "");
			String accessTokenSecret = twitterPreferences.getString(PREF_KEY_OAUTH_SECRET, "");
			
			// Create access token object using above access token values
			AccessToken mAccessToken = new AccessToken(accessToken, accessTokenSecret);
			
			// Create twitter4j's twitter object
			Twitter twitter = new TwitterFactory(builder.build()).getInstance(mAccessToken);
			
			// Update status on to twitter
			Status response = twitter.updateStatus(status);
			
			// Log the status that updated on to twitter
			Log.e("response", "r :" + response);
			Log.d("Status", "> " + response.getText());

		} catch (TwitterException te) {
			Log.d("Twitter Update Error", te.getMessage());
			te.printStackTrace();
		}

        return null;
    }
    
    /**
     * Check user already logged in your application using twitter Login flag is
     * fetched from Shared Preferences
     * */
    private boolean isTwitterLoggedInAlready() {
        // return twitter login status from Shared Preferences
        return twitterPreferences.getBoolean(PREF_KEY_TWITTER_LOGIN, false);
    }
	
	
	// Posts the quote of the day to the Facebook feed
	private void PublishToFeedInBackground(final String quote){
		// The quote is posted only when the Facebook SDK has an active, opened session. Otherwise
		// nothing happens.
		Session session = Session.getActiveSession();
		if (session != null && session.isOpened()) {
			// This call only logs the session state.
			onSessionStateChange(session, session.getState(), null);

			Bundle postParams = new Bundle();
			postParams.putString("message", quote);

			Request.Callback callback= new Request.Callback() {
				@Override
		        public void onCompleted(Response response) {
		            FacebookRequestError error = response.getError();
		            if (error != null) {
		            	Log.e("facebook error", error.getErrorMessage());
		            } else {
		            	Log.e("facebook error", "No errors");
		            }
		        }
		    };

		    // POSTs the quote as "message" to the user's feed. The request runs asynchronously,
		    // and its outcome is only logged.
		    Request request = new Request(session, "me/feed", postParams, 
		        HttpMethod.POST, callback);

		    RequestAsyncTask task = new RequestAsyncTask(request);
		    task.execute();
		}
	}
	
	//utility method to display current log in state

	private void onSessionStateChange(Session session, SessionState state, Exception exception) {
		  // The exception argument is ignored; only open or closed state is logged.
		  if (state.isOpened()) {
		    Log.i("tag", "Logged in...");
		  } else if (state.isClosed()) {
		    Log.i("tag", "Logged out...");
		  }
	}

}
