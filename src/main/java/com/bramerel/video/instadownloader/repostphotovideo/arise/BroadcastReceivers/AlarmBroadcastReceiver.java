/*
 * Receives a broadcast and, on each delivery, looks up the system AlarmManager through the given
 * Context; nothing else happens in onReceive.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.BroadcastReceivers;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }
}
