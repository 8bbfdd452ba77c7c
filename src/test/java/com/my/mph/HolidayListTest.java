/*
 * Drives MainActivity through its menu as a user would: it opens the list section, lays it out so
 * that rows exist, and reads their texts. The second test first toggles preferences in the
 * settings list.
 */
package com.my.mph;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HolidayListTest {

    /**
     * JUnit makes a new test instance for each test, so each test starts from a fresh activity on
     * the home section.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    private void section(int menuId) {
        shadowOf(activity).clickMenuItem(menuId);
        // commit() only posts the fragment transaction; idling the main looper runs it before the
        // container is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView list() {
        section(R.id.action_list);
        RecyclerView list = (RecyclerView) ((ViewGroup) activity.findViewById(R.id.container)).getChildAt(0);
        // A RecyclerView makes no row views until it is measured and laid out. A height of 4000
        // pixels leaves room for all ten rows, so getChildAt(9) exists.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsHolidaysInDateOrderAndOpensTheTappedOne() {
        RecyclerView list = list();
        // With the default settings the list holds ten entries, from February 2016 to December
        // 2017.
        assertEquals(10, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("Chinese New Year", text(row, R.id.adapter_holiday_name));
        assertEquals("8", text(row, R.id.adapter_holiday_day));
        assertEquals("February", text(row, R.id.adapter_holiday_day_str));
        assertEquals("2016", text(row, R.id.adapter_holiday_year));
        assertEquals("Monday", text(row, R.id.adapter_holiday_datetime));
        assertEquals("December", text(list.getChildAt(9), R.id.adapter_holiday_day_str));
        assertEquals("2017", text(list.getChildAt(9), R.id.adapter_holiday_year));

        // The first row is index 2 on 2016-02-08, so those values are the extras the detail screen
        // receives.
        row.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HolidayDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("2", started.getStringExtra("HOLIDAY_INDEX"));
        assertEquals(HomeTest.time("2016-02-08"), started.getLongExtra("DATETIME", 0));
    }

    @Test
    public void tickingAStateAddsItsHolidaysAndUntickingAYearDropsItsDates() {
        section(R.id.action_settings);
        PreferenceFragment settings = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.container);
        tick(settings, "preference_state_sarawak");
        // A click on a year that starts ticked unticks it. Its key starts with pref_, so the data
        // reloads without 2016.
        tick(settings, "pref_2016_key");

        RecyclerView list = list();
        // Seven 2017 entries remain, and Gawai Dayak is now among them because of the ticked
        // state.
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals("New Year's Day", text(list.getChildAt(0), R.id.adapter_holiday_name));
        assertEquals("Gawai Dayak", text(list.getChildAt(3), R.id.adapter_holiday_name));
        for (int i = 0; i < 7; i++) {
            assertEquals("2017", text(list.getChildAt(i), R.id.adapter_holiday_year));
        }
    }

    /**
     * Clicks the preference's own row in the fragment's ListView, matched by identity, so the
     * preference toggles as a tap would and the change listener fires.
     */
    private static void tick(PreferenceFragment settings, String key) {
        Preference preference = settings.findPreference(key);
        ListView listView = (ListView) settings.getView().findViewById(android.R.id.list);
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            if (listView.getAdapter().getItem(i) == preference) {
                listView.performItemClick(null, i, i);
            }
        }
    }
}
