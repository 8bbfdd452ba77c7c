// Stand-in for Google Analytics' Tracker (not served here): logs each hit locally, sends nothing.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        // Only logs here, unlike the Analytics Tracker, which sends the hit.
        Log.d("Tracker", trackingId + " " + screenName + " " + params);
    }
}
