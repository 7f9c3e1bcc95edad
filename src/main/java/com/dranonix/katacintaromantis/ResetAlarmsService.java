/*
 * Re-arms a daily wake-up alarm that broadcasts to AlarmReceiver, starting at the time saved under
 * "alarmTime". onStartCommand stores the application context, then onHandleIntent uses it on a
 * worker thread.
 */
package com.dranonix.katacintaromantis;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class ResetAlarmsService extends IntentService {
	private SharedPreferences mSharedPreferences;
	Long nextAlarm;
	Context context;
	
	public ResetAlarmsService(){
		super("ResetAlarmsService");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		mSharedPreferences = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
		nextAlarm = mSharedPreferences.getLong("alarmTime", 0);
		Intent alarmIntent =  new Intent(context, AlarmReceiver.class);
		PendingIntent alarmReceiverIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		
		// If no time is stored, the start time is 0, which is already past, so the alarm fires at
		// once and then every day.
		am.setRepeating(AlarmManager.RTC_WAKEUP, nextAlarm, AlarmManager.INTERVAL_DAY, alarmReceiverIntent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Set before super queues the intent, so onHandleIntent never sees it null.
		context = getApplicationContext();
		return super.onStartCommand(intent, flags, startId);
	}
	
}
