/*
 * Shows the preference screen and, only while resumed, listens for changes so that it can reload
 * the holiday data.
 */
package com.my.mph.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.my.mph.R;
import com.my.mph.util.HolidayAppUtil;

/**
 * The settings section: the years and states to show. The years are read only by loadSetting, so
 * a change of year reloads the data.
 */
public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered in onResume and removed in onPause, so no callbacks arrive while the section
        // is hidden or gone.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Year keys such as pref_2016_key pass this test. State keys such as
        // preference_state_sarawak do not, since their fifth character is e, so ticking a state
        // reloads nothing.
        if (key.startsWith("pref_")) {
            HolidayAppUtil.loadSetting(getActivity().getApplicationContext());
        }
    }
}
