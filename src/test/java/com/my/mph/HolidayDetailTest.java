/*
 * Opens the detail screen straight from the extras that the list and home screens send. It checks
 * the name, date, weekday and states shown, and checks that the action_settings menu item starts
 * an all-day calendar event insert.
 */
package com.my.mph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HolidayDetailTest {

    /**
     * setup() drives create, start and resume, so the views are filled before the asserts read
     * them.
     */
    private static HolidayDetailActivity open(String index, long datetime) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HolidayDetailActivity.class);
        intent.putExtra("HOLIDAY_INDEX", index);
        intent.putExtra("DATETIME", datetime);
        return Robolectric.buildActivity(HolidayDetailActivity.class, intent).setup().get();
    }

    private static String text(HolidayDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheHolidayAndAddsItToTheCalendar() {
        // HomeTest.time parses the date the same way the holiday data does, so the expected millis
        // match the app's.
        long datetime = HomeTest.time("2016-08-31");
        HolidayDetailActivity activity = open("7", datetime);
        assertEquals("National Day", text(activity, R.id.holiday_detail_name));
        assertEquals("31 Aug 2016", text(activity, R.id.holiday_detail_string1));
        assertEquals("Wednesday", text(activity, R.id.holiday_detail_string2));
        assertEquals("All States", text(activity, R.id.holiday_detail_string3));

        shadowOf(activity).clickMenuItem(R.id.action_settings);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, started.getAction());
        assertEquals("vnd.android.cursor.item/event", started.getType());
        // The extras use the calendar provider's names for an event: title, beginTime and allDay.
        assertEquals("National Day", started.getStringExtra("title"));
        assertEquals(datetime, started.getLongExtra("beginTime", 0));
        assertTrue(started.getBooleanExtra("allDay", false));
    }

    @Test
    public void aRegionalHolidayListsItsStates() {
        String states = text(open("1", HomeTest.time("2017-01-01")), R.id.holiday_detail_string3);
        // The states are joined with a comma and a space, so three states split into three parts,
        // in any order.
        assertEquals(3, states.split(", ").length);
        assertTrue(states.contains("KL") && states.contains("PENANG") && states.contains("SARAWAK"));
    }
}
