/*
 * Tests the home section and createList by writing dates straight into ConfigInfo: addHoliday keys
 * an index and a year to a date. day and time give dates relative to now and their stored millis,
 * and NotificationServiceTest and WidgetTest reuse both helpers.
 */
package com.my.mph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.my.mph.config.ConfigInfo;
import com.my.mph.config.HolidayInfoBean;
import com.my.mph.util.HolidayAppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Formats today, shifted by the given number of days, as yyyy-MM-dd, the form addHoliday
     * takes. day(3) run on the 10th of a month gives the 13th, and Calendar rolls over the ends of
     * months and years.
     */
    public static String day(int daysFromToday) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, daysFromToday);
        return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
    }

    /**
     * Converts by parsing through addHoliday itself, so the result is exactly what the app stores
     * for that date. remove takes the temporary entry back out so that it never shows as a
     * holiday.
     */
    public static long time(String date) {
        ConfigInfo.addHoliday("time", date);
        return ConfigInfo.holidayDatetimeMap.remove("time");
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsTodayAndNextHolidayAndOpensTheNext() {
        // Index 7 in 2017 is set to today and index 8 to three days ahead, so home has both a
        // today card and a next-holiday card.
        ConfigInfo.addHoliday("7_2017", day(0));
        ConfigInfo.addHoliday("8_2017", day(3));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("National Day", text(activity, R.id.main_today_holiday_title));
        assertEquals("Malaysia Day", text(activity, R.id.main_holiday_title));
        assertEquals("3 days", text(activity, R.id.main_countdown_day));
        assertEquals("All States", text(activity, R.id.main_holiday_state));

        activity.findViewById(R.id.main_card_view2).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HolidayDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("8", started.getStringExtra("HOLIDAY_INDEX"));
        // The detail extra is the stored millis of the next holiday, not a value recomputed here.
        assertEquals((long) ConfigInfo.holidayDatetimeMap.get("8_2017"), started.getLongExtra("DATETIME", 0));
    }

    @Test
    public void noHolidayAheadHidesBothCardsAndALaterResumeShowsThemAgain() {
        // The controller is kept so the same activity can be paused and resumed after the data
        // changes.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertEquals(View.GONE, activity.findViewById(R.id.main_card_view1).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.main_card_view2).getVisibility());

        ConfigInfo.addHoliday("7_2017", day(0));
        // Resuming redraws from the current data: today's holiday now shows card one, while card
        // two stays hidden until a later holiday exists.
        controller.pause().resume();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_card_view1).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_seperator1).getVisibility());
        activity.findViewById(R.id.main_card_view1).performClick();
        assertEquals("7", shadowOf(activity).getNextStartedActivity().getStringExtra("HOLIDAY_INDEX"));

        ConfigInfo.addHoliday("8_2017", day(3));
        controller.pause().resume();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_card_view2).getVisibility());
    }

    @Test
    public void createListIsInDateOrderWithPublicAlwaysAndAllOnlyWithoutAState() {
        Context context = RuntimeEnvironment.getApplication();
        // Index 3 is made an all-states holiday; with no state ticked it appears in both years,
        // ahead of 2.
        ConfigInfo.addState("all", new HashSet<String>(Arrays.asList("3")));
        List<String> indexes = indexes(HolidayAppUtil.createList(context));
        assertEquals(Arrays.asList("3", "2", "4", "7", "8", "9", "2", "3", "4", "7", "8", "9"), indexes);

        // Ticking Penang adds its holidays 6 and 1 and removes the all-states holiday 3 from the
        // list.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("preference_state_penang", true).commit();
        List<HolidayInfoBean> list = HolidayAppUtil.createList(context);
        indexes = indexes(list);
        assertTrue(indexes.contains("6") && indexes.contains("1") && indexes.contains("2"));
        assertFalse(indexes.contains("3"));
        // The times must strictly increase, so the merged list is sorted and no two entries share
        // a time.
        for (int i = 1; i < list.size(); i++) {
            assertTrue(list.get(i - 1).getDatetime() < list.get(i).getDatetime());
        }
    }

    private static List<String> indexes(List<HolidayInfoBean> list) {
        List<String> result = new ArrayList<String>();
        for (HolidayInfoBean bean : list) {
            result.add(bean.getIndex());
        }
        return result;
    }
}
