/*
 * Holds holiday data in three public static maps shared across the app, which the add methods
 * fill, keyed by holiday index or, for stateMap, by state key; a repeated key replaces the earlier
 * entry.
 */
package com.my.mph.config;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ConfigInfo {

    public static Map<String, Long> holidayDatetimeMap = new HashMap<String, Long>();
    public static Map<String, Set<String>> stateMap = new HashMap<String, Set<String>>();
    public static Map<String, HolidayInfoBean> holidayInfoMap = new HashMap<String, HolidayInfoBean>();

    public static void addHoliday(String holidayIndex, String date) {
        try {
            // The date is parsed as local midnight in the device timezone; an unparsable string is
            // logged and leaves no entry in holidayDatetimeMap.
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            Date d = f.parse(date);
            holidayDatetimeMap.put(holidayIndex, d.getTime());
        } catch (Exception ex) {
            Log.e("malaysiapublicholiday", ex.getMessage(), ex);
        }
    }

    public static void addState(String stateIndex, Set<String> states) {
        stateMap.put(stateIndex, states);
    }

    public static void addHolidayInfo(String holidayIndex, String title, String desc, String type) {
        holidayInfoMap.put(holidayIndex, new HolidayInfoBean(holidayIndex, title, desc, type));
    }

}
