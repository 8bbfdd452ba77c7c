/*
 * Builds the holiday list each time it is started and posts up to two notifications: one when the
 * first upcoming holiday falls on tomorrow's date, and one when a holiday falls on today's date.
 * startNotificationService is the entry point, and IntentService runs onHandleIntent on a worker
 * thread. Both notifications open MainActivity and use separate ids, so they can be shown
 * together, and posting again replaces the earlier one with the same id. createList reads maps
 * that HolidayAppUtil.loadSetting fills, so that load must already have run in this process.
 */
package com.my.mph.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.my.mph.MainActivity;
import com.my.mph.R;
import com.my.mph.config.HolidayInfoBean;
import com.my.mph.util.HolidayAppUtil;

import java.util.Calendar;
import java.util.List;

public class NotificationService extends IntentService {

    /**
     * The two ids differ, so today's and tomorrow's notifications coexist. Reusing one id would
     * make the second notify replace the first.
     */
    private static final int notificationCurrentId = 0x01;
    private static final int notificationNextId = 0x00;

    public static void startNotificationService(Context context) {
        Intent intent = new Intent(context, NotificationService.class);
        context.startService(intent);
    }

    public NotificationService() {
        super("NotificationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(getPackageName(), "on handle intent ");
        if (intent != null) {

            // HolidayAppUtil.createList needs ConfigInfo's maps, including the "public" and "all"
            // state entries, to be loaded already.
            List<HolidayInfoBean> list = HolidayAppUtil.createList(getApplicationContext());

            // Only the first holiday after the current instant is tested against tomorrow. For
            // example, at 10 Jan 15:00, a holiday timestamped 11 Jan 00:00 is returned and matches
            // tomorrow. A holiday timestamped later on 10 Jan would be returned instead, and no
            // tomorrow notification is posted.
            HolidayInfoBean bean = HolidayAppUtil.getNextHoliday(list);
            if (bean != null) {
                Calendar cal = Calendar.getInstance();
                Calendar calBean = Calendar.getInstance();
                // Adding a day rolls over the year, so 31 Dec becomes 1 Jan of the next year. That
                // is why YEAR is compared alongside DAY_OF_YEAR.
                cal.add(Calendar.DAY_OF_YEAR, 1);
                calBean.setTimeInMillis(bean.getDatetime());
                if (cal.get(Calendar.YEAR) == calBean.get(Calendar.YEAR) && cal.get(Calendar.DAY_OF_YEAR) == calBean.get(Calendar.DAY_OF_YEAR)) {
                    // create notification for tomorrow
                    createTomorrowNotification(bean);
                }
            } else {
                Log.d(getPackageName(), "Cant find tomorrow holiday");
            }

            // Today's holiday is looked up separately, so both notifications can be posted in the
            // same run.
            bean = HolidayAppUtil.getTodayHoliday(list);
            if (bean != null) {
                // create notification for today
                createTodayNotification(bean);
            } else {
                Log.d(getPackageName(), "Cant find today holiday");
            }

        }
        stopSelf();
    }

    private void createTomorrowNotification(HolidayInfoBean bean) {
        // Creates an explicit intent for an Activity in your app
        Intent resultIntent = new Intent(this, MainActivity.class);

        // The same request code 0 and the same target are used in both methods, so they share one
        // PendingIntent. FLAG_UPDATE_CURRENT updates that PendingIntent in place.
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);


        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_action_event)
                        .setContentTitle("Malaysia Public Holiday")
                        .setContentText("Tomorrow is " + bean.getTitle());

        mBuilder.setContentIntent(pIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationNextId, mBuilder.build());
    }

    /**
     * Posts under notificationCurrentId, so it replaces only an earlier today notification and
     * never tomorrow's.
     */
    private void createTodayNotification(HolidayInfoBean bean) {
        // Creates an explicit intent for an Activity in your app
        Intent resultIntent = new Intent(this, MainActivity.class);

        PendingIntent pIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_action_event)
                        .setContentTitle("Malaysia Public Holiday")
                        .setContentText("Today is " + bean.getTitle());

        mBuilder.setContentIntent(pIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationCurrentId, mBuilder.build());
    }
}
