/*
 * On every broadcast it receives, starts ResetAlarmsService to schedule the alarms again; the
 * intent's action is not checked.
 */
package com.dranonix.katacintaromantis;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootCompletedReceiver extends BroadcastReceiver {

    
    @Override
    public void onReceive(Context context, Intent intent) {
        //Re-Setting our alarm is boot completed:
        Intent startIntent = new Intent(context, ResetAlarmsService.class);
        context.startService(startIntent);
    }
}
