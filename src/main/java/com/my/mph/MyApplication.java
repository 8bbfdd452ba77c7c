/*
 * Runs HolidayAppUtil.loadSetting when the process starts, before any activity, receiver or
 * service of it runs, so the alarm and widget paths find the data loaded too. Trackers are made
 * lazily, one per TrackerName, and cached in mTrackers.
 */
package com.my.mph;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.my.mph.util.HolidayAppUtil;

import java.util.HashMap;

/**
 * Loads the holiday data in every process the system starts and hands out the analytics trackers.
 */
public class MyApplication extends Application {

    private static final String PROPERTY_ID = "UA-00000000-0";

    public enum TrackerName {
        APP_TRACKER
    }

    private HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    @Override
    public void onCreate() {
        super.onCreate();
        HolidayAppUtil.loadSetting(this);
    }

    /**
     * Synchronized so that two threads asking at once share one tracker instead of each creating
     * one.
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTrackers.put(trackerId, analytics.newTracker(PROPERTY_ID));
        }
        return mTrackers.get(trackerId);
    }
}
