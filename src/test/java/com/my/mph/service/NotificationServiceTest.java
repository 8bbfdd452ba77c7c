/*
 * Checks the daily path: AlarmReceiver re-arms the 8 o'clock alarm and starts NotificationService.
 * The service then posts a notification naming a holiday that falls today or tomorrow, or posts
 * none.
 */
package com.my.mph.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.my.mph.HomeTest;
import com.my.mph.MainActivity;
import com.my.mph.broadcast.AlarmReceiver;
import com.my.mph.config.ConfigInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Takes the service start that AlarmReceiver queued and runs its handleIntent synchronously.
     * It returns every notification posted so far in the shadow NotificationManager.
     */
    private List<Notification> runService() {
        Intent started = shadowOf(context).getNextStartedService();
        assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(NotificationService.class, started).create().handleIntent();
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void alarmRearmsOnceAndNotifiesTomorrowsHoliday() {
        ConfigInfo.addHoliday("8_2017", HomeTest.day(1));
        new AlarmReceiver().onReceive(context, new Intent());
        // Received twice on purpose: both calls arm the same PendingIntent, so only one alarm
        // remains.
        new AlarmReceiver().onReceive(context, new Intent());

        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        assertEquals(1, alarms.size());
        // Midnight tomorrow plus 8 hours, that is 8 times 3,600,000 ms or 28,800,000 ms, matching
        // NOTIFICATION_HOUR in AlarmHelper.
        assertEquals(HomeTest.time(HomeTest.day(1)) + 8 * 60 * 60 * 1000, alarms.get(0).getTriggerAtMs());
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarms.get(0).operation).getSavedIntent().getComponent().getClassName());

        List<Notification> posted = runService();
        assertEquals(1, posted.size());
        assertEquals("Tomorrow is Malaysia Day", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification opens MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void notifiesTodaysHolidayAndNothingWithoutOne() {
        // With no holiday today or tomorrow, the service still starts but posts nothing.
        new AlarmReceiver().onReceive(context, new Intent());
        assertTrue(runService().isEmpty());

        ConfigInfo.addHoliday("8_2017", HomeTest.day(0));
        new AlarmReceiver().onReceive(context, new Intent());
        List<Notification> posted = runService();
        assertEquals(1, posted.size());
        assertEquals("Today is Malaysia Day", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
