/*
 * On each alarm broadcast, starts NotificationService and then calls AlarmHelper.triggerAlarm with
 * the same context.
 */
package com.my.mph.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.my.mph.service.NotificationService;
import com.my.mph.util.AlarmHelper;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationService.startNotificationService(context);
        AlarmHelper.triggerAlarm(context);
    }
}
