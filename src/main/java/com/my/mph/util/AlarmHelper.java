/*
 * Schedules one-shot wake-up alarms: a daily notification broadcast to AlarmReceiver and a redraw
 * broadcast for each widget. nextDayAt computes the time for both and setAlarm arms them. Because
 * they fire once, whatever receives them has to arm the next one.
 */
package com.my.mph.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

import com.my.mph.broadcast.AlarmReceiver;
import com.my.mph.widget.WidgetProvider;

import java.util.Calendar;

/**
 * Arms the daily alarms. Each one replaces the alarm armed before for the same PendingIntent, so
 * re-arming never stacks them.
 */
public class AlarmHelper {

    /** Hour of the day at which the daily notification alarm goes off. */
    private static final int NOTIFICATION_HOUR = 8;

    /**
     * Arms a broadcast to AlarmReceiver at NOTIFICATION_HOUR of the next day.
     */
    public static void triggerAlarm(Context context) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        // Request code 0 and an explicit intent with no action or extras make every call match the
        // same PendingIntent, so the new time replaces the old.
        PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        setAlarm(context, nextDayAt(NOTIFICATION_HOUR), pIntent);
    }

    /**
     * Arms the given widget intent for the start of the next day, one alarm per widget id.
     */
    public static void triggerWidgetAlarm(Context context, Intent intent) {
        // A missing id gives INVALID_APPWIDGET_ID as the request code, so all such intents share
        // one alarm.
        int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        PendingIntent pIntent = PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        setAlarm(context, nextDayAt(0), pIntent);
    }

    /**
     * Cancels the redraw alarm that updateAppWidget armed for a widget id. The alarm is matched by
     * request code, component and action, as extras are not compared.
     */
    public static void cancelWidgetAlarm(Context context, int appWidgetId) {
        Intent intent = new Intent(context, WidgetProvider.class).setAction("PreferencesUpdated");
        PendingIntent pIntent = PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pIntent);
    }

    /**
     * Always gives the next calendar day, even when the hour has not yet passed today. Called at
     * 07:00 on the last day of a year with hour 8, it gives 08:00:00.000 on the first day of the
     * next year, as Calendar rolls the year over.
     */
    private static long nextDayAt(int hour) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, 1);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    private static void setAlarm(Context context, long time, PendingIntent pIntent) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device at that wall-clock time; from API 19 set() is inexact, so
        // delivery can come late.
        alarmManager.set(AlarmManager.RTC_WAKEUP, time, pIntent);
    }
}
