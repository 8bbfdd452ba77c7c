/*
 * Exercises the home-screen widget through Robolectric's AppWidgetManager shadow. The colour and
 * opacity choices saved by HolidayWidgetConfigureActivity's static helpers shape how
 * WidgetProvider draws, each draw arms a redraw alarm for next midnight keyed by widget id, and
 * deleting the widget cancels that alarm. The configure screen is tested for saving the choices
 * and for the result it returns.
 */
package com.my.mph.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.my.mph.HomeTest;
import com.my.mph.MainActivity;
import com.my.mph.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void widgetDrawsInTheChosenColoursOpensTheAppAndRearmsItsRedraw() {
        // Saved before the widget exists, so its first draw already uses them; going by the
        // expected values, background choice 1 is red and text choice 2 is black.
        HolidayWidgetConfigureActivity.saveBGColorChoice(context, 1);
        HolidayWidgetConfigureActivity.saveTextColorChoice(context, 2);
        // The opacity choice becomes the image alpha, on the 0 to 255 scale, so 120 is checked
        // through getImageAlpha.
        HolidayWidgetConfigureActivity.saveOpacityChoice(context, 120);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        // createWidget inflates the layout and runs the provider's update, which draws the view
        // and arms the redraw alarm.
        int id = widgets.createWidget(WidgetProvider.class, R.layout.widget_holiday);
        View view = widgets.getViewFor(id);

        ImageView background = (ImageView) view.findViewById(R.id.appwidget_background_image);
        int red = context.getResources().getColor(R.color.widget_background_red);
        assertEquals(new PorterDuffColorFilter(red, PorterDuff.Mode.SRC_ATOP), background.getColorFilter());
        assertEquals(120, background.getImageAlpha());
        assertEquals(context.getResources().getColor(R.color.widget_text_black),
                ((TextView) view.findViewById(R.id.appwidget_countdown_title)).getCurrentTextColor());

        view.findViewById(R.id.appwidget_main_layout).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(context).getNextStartedActivity().getComponent().getClassName());

        ShadowAlarmManager alarmManager = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // The only scheduled alarm is the redraw, which carries the PreferencesUpdated action and
        // the widget id as an extra.
        Intent redraw = shadowOf(alarmManager.getScheduledAlarms().get(0).operation).getSavedIntent();
        assertEquals("PreferencesUpdated", redraw.getAction());
        assertEquals(id, redraw.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        // Delivering it redraws and re-arms with the widget id as the request code. The old alarm
        // is therefore replaced, and the one that remains is due at next midnight.
        new WidgetProvider().onReceive(context, redraw);
        List<ShadowAlarmManager.ScheduledAlarm> alarms = alarmManager.getScheduledAlarms();
        assertEquals(1, alarms.size());
        assertEquals(HomeTest.time(HomeTest.day(1)), alarms.get(0).getTriggerAtMs());

        // Deletion reaches cancelWidgetAlarm, which matches the alarm by id and action alone.
        new WidgetProvider().onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        assertTrue(alarmManager.getScheduledAlarms().isEmpty());
    }

    @Test
    public void configurationStoresTheChoicesAndSaveReturnsTheWidgetId() {
        Intent intent = new Intent(context, HolidayWidgetConfigureActivity.class);
        int id = shadowOf(AppWidgetManager.getInstance(context)).createWidget(WidgetProvider.class, R.layout.widget_holiday);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        HolidayWidgetConfigureActivity activity = Robolectric.buildActivity(HolidayWidgetConfigureActivity.class, intent).setup().get();

        ((Spinner) activity.findViewById(R.id.appwidget_configure_background_color_spinner)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        SeekBar opacity = (SeekBar) activity.findViewById(R.id.appwidget_configure_opacity_seekbar);
        opacity.setProgress(90);
        // setProgress never calls onStopTrackingTouch, where the choice is saved, so the test
        // calls the listener itself.
        activity.mSeekBarOnChangeListener.onStopTrackingTouch(opacity);
        assertEquals(2, HolidayWidgetConfigureActivity.loadBGColorChoice(context));
        assertEquals(90, HolidayWidgetConfigureActivity.loadOpacityProgress(context));

        // Save finishes with RESULT_OK and the widget id, the result a launcher waits for before
        // placing the widget.
        activity.findViewById(R.id.appwidget_configure_save_button).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    }

    @Test
    public void configurationWithoutAWidgetIdFinishesCancelled() {
        // Only create() is run: without a widget id the activity finishes cancelled already in
        // onCreate.
        ActivityController<HolidayWidgetConfigureActivity> controller = Robolectric.buildActivity(HolidayWidgetConfigureActivity.class).create();
        assertTrue(controller.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).getResultCode());
    }
}
