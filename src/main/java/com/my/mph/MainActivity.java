/*
 * Hosts one section fragment at a time in the container view: home on a first start, then home,
 * list or settings as the menu picks, each a new fragment replacing the last. Every creation also
 * re-arms the daily notification alarm through AlarmHelper.
 */
package com.my.mph;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.my.mph.fragment.HolidayListFragment;
import com.my.mph.fragment.MainFragment;
import com.my.mph.fragment.SettingsFragment;
import com.my.mph.util.AlarmHelper;

/**
 * The launcher: shows the home section and switches to the list and settings sections from its
 * menu. It arms the daily notification alarm.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // On recreation the fragment manager restores the shown section by itself, and adding home
        // again would replace it.
        if (savedInstanceState == null) {
            showSection(MainFragment.newInstance(1));
        }
        AlarmHelper.triggerAlarm(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_home) {
            showSection(MainFragment.newInstance(1));
        } else if (id == R.id.action_list) {
            showSection(new HolidayListFragment());
        } else if (id == R.id.action_settings) {
            showSection(new SettingsFragment());
        }
        return super.onOptionsItemSelected(item);
    }

    private void showSection(Fragment fragment) {
        // No back stack entry is added, so Back leaves the activity instead of returning to the
        // previous section.
        getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
