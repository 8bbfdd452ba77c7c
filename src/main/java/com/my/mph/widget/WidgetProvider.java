/*
 * Renders the home-screen widget, which shows either today's holiday or the next upcoming one with
 * a day countdown. It is styled with the background colour, opacity and text colour that
 * HolidayWidgetConfigureActivity stores in the default SharedPreferences. System updates
 * (onUpdate) and the custom "PreferencesUpdated" broadcast both end in updateAppWidget. That
 * method builds a RemoteViews, attaches a click intent that opens MainActivity, hands AlarmHelper
 * an intent aimed back at this provider, and pushes the views to AppWidgetManager. onDeleted
 * cancels the per-widget alarm, and getBackground is a separate helper that builds a solid-colour
 * bitmap.
 */
package com.my.mph.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import com.my.mph.MainActivity;
import com.my.mph.R;
import com.my.mph.config.HolidayInfoBean;
import com.my.mph.util.AlarmHelper;
import com.my.mph.util.HolidayAppUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * The widget's AppWidgetProvider.
 */
public class WidgetProvider extends AppWidgetProvider {

    /**
     * Redraws each id in turn with updateAppWidget, so every instance reads the same shared
     * preferences and gets identical styling; an empty id array does nothing.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        // Update each of the widgets
        final int N = appWidgetIds.length;
        for (int i = 0; i < N; ++i) {
            updateAppWidget(context, appWidgetManager, appWidgetIds[i]);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass call must come first so the standard widget broadcasts still reach
        // onUpdate and onDeleted; the custom action is handled afterwards.
        super.onReceive(context, intent);
        // Check if we need to redraw the widget
        if ("PreferencesUpdated".equals(intent.getAction())) {
            final AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
            Bundle b = intent.getExtras();
            // If the broadcast carries no id extra, getInt returns 0 and that value is used as the
            // widget id.
            int id = b.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);
            int[] appWidgetIds = {id};
            // Wraps the single id in an array so preference changes and scheduled refreshes take
            // the same path as system-driven updates.
            onUpdate(context, widgetManager, appWidgetIds);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // Alarms are keyed by widget id, so only the removed instances stop refreshing.
        for (int appWidgetId : appWidgetIds) {
            AlarmHelper.cancelWidgetAlarm(context, appWidgetId);
        }
    }

    /**
     * Shared by onUpdate and the configure screen's save button; a null context skips all work,
     * leaving the widget as it was.
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

        // Full weekday name, two-digit day, short month name and four-digit year, in
        // the default locale.
        SimpleDateFormat formatter = new SimpleDateFormat("EEEE, dd MMM yyyy");

        if (context != null) {

            // Load the current settings
            HolidayAppUtil.loadSetting(context);

            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_holiday);
            List<HolidayInfoBean> beanList = HolidayAppUtil.createList(context);
            HolidayInfoBean todayBean = HolidayAppUtil.getTodayHoliday(beanList);

            // Today's holiday wins over the countdown, so the day counter is hidden because there
            // is nothing left to count.
            if (todayBean != null) {
                views.setTextViewText(R.id.appwidget_countdown_date, formatter.format(todayBean.getDatetime()));
                views.setTextViewText(R.id.appwidget_countdown_holiday, todayBean.getTitle());
                views.setTextViewText(R.id.appwidget_countdown_title, context.getResources().getString(R.string.widget_today_holiday));
                views.setInt(R.id.appwidget_countdown_day, "setVisibility", View.GONE);
            } else {
                int position = HolidayAppUtil.getNextHolidayPosition(beanList);
                // A position of -1 means no upcoming holiday; the text views then keep their
                // layout defaults and only the colours below are applied.
                if (position != -1) {
                    HolidayInfoBean nextHoliday = beanList.get(position);
                    views.setTextViewText(R.id.appwidget_countdown_date, formatter.format(nextHoliday.getDatetime()));
                    views.setTextViewText(R.id.appwidget_countdown_holiday, nextHoliday.getTitle());
                    views.setTextViewText(R.id.appwidget_countdown_title, context.getResources().getString(R.string.widget_next_holiday));
                    views.setInt(R.id.appwidget_countdown_day, "setVisibility", View.VISIBLE);

                    // Whole days remaining until the next holiday
                    Calendar cal = Calendar.getInstance();
                    // Integer division truncates, so a partial day counts as zero. For a holiday
                    // 36 hours away, 129,600,000 / 86,400,000 gives 1, which is shown as "2 days";
                    // a holiday 10 hours away gives 0, which is shown as "tomorrow".
                    int counter = (int) ((nextHoliday.getDatetime() - cal.getTimeInMillis()) / (24 * 60 * 60 * 1000));

                    if (counter == 0) {
                        views.setTextViewText(R.id.appwidget_countdown_day, context.getResources().getString(R.string.tomorrow));
                    } else {
                        // Java evaluates left to right, so counter + 1 is added as integers before
                        // the string is joined; a counter of 4 displays "5 ..." followed by the
                        // days string.
                        views.setTextViewText(R.id.appwidget_countdown_day, counter + 1 + " " + context.getResources().getString(R.string.days));
                    }



                }
            }

            int bgPosition = HolidayWidgetConfigureActivity.loadBGColorChoice(context);
            // Black is the fallback for any saved spinner index outside 0 to 5.
            int bgcolor = context.getResources().getColor(R.color.widget_background_black);

            switch (bgPosition) {
                case 0:
                    bgcolor = context.getResources().getColor(R.color.widget_background_blue);
                    break;
                case 1:
                    bgcolor = context.getResources().getColor(R.color.widget_background_red);
                    break;
                case 2:
                    bgcolor = context.getResources().getColor(R.color.widget_background_yellow);
                    break;
                case 3:
                    bgcolor = context.getResources().getColor(R.color.widget_background_grey);
                    break;
                case 4:
                    bgcolor = context.getResources().getColor(R.color.widget_background_white);
                    break;
                case 5:
                    bgcolor = context.getResources().getColor(R.color.widget_background_black);
                    break;
            }

            // Tints the background image with a colour filter instead of replacing its drawable,
            // so the image shape is kept.
            views.setInt(R.id.appwidget_background_image, "setColorFilter", bgcolor);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                views.setInt(R.id.appwidget_background_image, "setColorFilter", bgcolor);
            }

            int opacity = HolidayWidgetConfigureActivity.loadOpacityProgress(context);

            // setImageAlpha takes 0 to 255, so the default progress of 200 draws the background at
            // roughly 78% opacity.
            views.setInt(R.id.appwidget_background_image, "setImageAlpha", opacity);

            int textPosition = HolidayWidgetConfigureActivity.loadTextColorChoice(context);
            // White covers indices outside 0 to 2, but a fresh install loads index 0 and therefore
            // shows dark grey.
            int txtcolor = context.getResources().getColor(R.color.widget_text_white);

            switch (textPosition) {
                case 0:
                    txtcolor = context.getResources().getColor(R.color.widget_text_dark_grey);
                    break;
                case 1:
                    txtcolor = context.getResources().getColor(R.color.widget_text_white);
                    break;
                case 2:
                    txtcolor = context.getResources().getColor(R.color.widget_text_black);
                    break;
            }

            views.setTextColor(R.id.appwidget_countdown_title, txtcolor);
            views.setTextColor(R.id.appwidget_countdown_day, txtcolor);
            views.setTextColor(R.id.appwidget_countdown_date, txtcolor);
            views.setTextColor(R.id.appwidget_countdown_holiday, txtcolor);

            // Set the main_layout
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // Intents that differ only in their extras match the same PendingIntent, so with
            // request code 0 and FLAG_UPDATE_CURRENT every widget shares one intent carrying the
            // most recently written id.
            PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.appwidget_main_layout, pIntent);

            // Trigger update alarm for the widget
            Intent updateIntent = new Intent(context, WidgetProvider.class);
            updateIntent.setAction("PreferencesUpdated");
            updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // The update intent uses the same action and id that onReceive checks, so when it is
            // delivered it redraws this widget through onUpdate.
            AlarmHelper.triggerWidgetAlarm(context, updateIntent);

            // Notify the manager to update the widget
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    /**
     * Creates a small bitmap filled with the given color.
     *
     * @param bgcolor the background color
     * @return the bitmap, or null if it could not be created
     */
    public static Bitmap getBackground(int bgcolor) {
        Bitmap result;
        try {
            Bitmap.Config config = Bitmap.Config.ARGB_8888;
            // Allocation failures that surface as an Exception make the method return null, so
            // callers must check the result before using it.
            result = Bitmap.createBitmap(2, 2, config);
            final Canvas canvas = new Canvas(result);
            // drawColor fills every pixel of the 2x2 bitmap, including its alpha channel.
            canvas.drawColor(bgcolor);
        } catch (Exception e) {
            result = null;
        }
        return result;
    }
}
