/*
 * Loads holiday data from raw text resources into ConfigInfo's static maps, builds the date-sorted
 * list of holidays that the user's preferences select, and finds today's or the next holiday in
 * that list. loadSetting must run before createList, because createList reads the maps that
 * loadSetting fills. The raw files are read line by line, with fields separated by "|_|" and lines
 * starting with '#' skipped. The four lookup helpers scan the list in order and depend on the
 * ascending datetime order that createList produces.
 */
package com.my.mph.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.Log;

import com.my.mph.R;
import com.my.mph.config.ConfigInfo;
import com.my.mph.config.HolidayInfoBean;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

public class HolidayAppUtil {

    /**
     * Returns every line not starting with '#', including blank ones. A blank line in a date file
     * then splits into a single field, and the array[1] read in loadSetting throws. On a read
     * error, the error is logged and the lines read so far are returned.
     */
    public static List<String> loadRawFile(InputStream inputStream) {
        BufferedReader reader = null;
        List<String> preset = new ArrayList<String>();
        try {
            // 8192 is the reader's buffer size in chars.
            reader = new BufferedReader(new InputStreamReader(inputStream), 8192);
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.startsWith("#")) {
                    preset.add(line);
                }
            }
        } catch (Exception e) {
            Log.e("malaysiapublicholiday", e.getMessage(), e);
        } finally {
            // Both the stream and its wrapping reader are closed, and close failures are swallowed
            // so the collected lines are still returned.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }

            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        }
        return preset;
    }

    //load to internal memory
    public static synchronized void loadSetting(Context context) {

        // The method is synchronized on the class, so two loads cannot interleave their clearing
        // and adding of the shared static maps.
        Resources resources = context.getResources();
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // When never set, the 2014 and 2015 preferences default to off and the 2016 and 2017
        // preferences to on.
        boolean year2014 = sharedPref.getBoolean("pref_2014_key", false);
        boolean year2015 = sharedPref.getBoolean("pref_2015_key", false);
        boolean year2016 = sharedPref.getBoolean("pref_2016_key", true);
        boolean year2017 = sharedPref.getBoolean("pref_2017_key", true);

        // Clearing first drops years that were turned off and entries from any earlier load before
        // the maps are refilled.
        ConfigInfo.holidayInfoMap.clear();
        ConfigInfo.holidayDatetimeMap.clear();
        ConfigInfo.stateMap.clear();

        if (year2014) {
            List<String> preset = loadRawFile(resources.openRawResource(R.raw.date_2014));
            for (String s : preset) {
                // The regex matches the literal "|_|", and limit -1 keeps trailing empty fields.
                // For example, "abc|_|123" gives ["abc","123"], stored under key "abc_2014".
                String[] array = s.split("\\|_\\|", -1);
                // The year suffix lets one holiday index carry a date for each year; createList
                // looks up these same suffixed keys.
                ConfigInfo.addHoliday(array[0] + "_2014", array[1]);
            }
        }

        if (year2015) {
            List<String> preset = loadRawFile(resources.openRawResource(R.raw.date_2015));
            for (String s : preset) {
                String[] array = s.split("\\|_\\|", -1);
                ConfigInfo.addHoliday(array[0] + "_2015", array[1]);
            }
        }

        if (year2016) {
            List<String> preset = loadRawFile(resources.openRawResource(R.raw.date_2016));
            for (String s : preset) {
                String[] array = s.split("\\|_\\|", -1);
                ConfigInfo.addHoliday(array[0] + "_2016", array[1]);
            }
        }

        if (year2017) {
            List<String> preset = loadRawFile(resources.openRawResource(R.raw.date_2017));
            for (String s : preset) {
                String[] array = s.split("\\|_\\|", -1);
                ConfigInfo.addHoliday(array[0] + "_2017", array[1]);
            }
        }
        // Each line needs at least four fields, which are passed to addHolidayInfo in the order 0,
        // 2, 3, 1.
        List<String> preset = loadRawFile(resources.openRawResource(R.raw.holiday));
        for (String s : preset) {
            Log.i("malaysiapublicholiday", s);
            String[] array = s.split("\\|_\\|", -1);
            ConfigInfo.addHolidayInfo(array[0], array[2], array[3], array[1]);
        }
        // The first field of each state line is the state key, and the rest are holiday indexes. A
        // line with only a key produces an empty set.
        List<String> state = loadRawFile(resources.openRawResource(R.raw.state));
        for (String s : state) {
            String[] array = s.split("\\|_\\|", -1);
            Set<String> holidaySet = new HashSet<String>();

            for (int i = 1; i < array.length; i++) {
                holidaySet.add(array[i]);
            }
            ConfigInfo.addState(array[0], holidaySet);
        }
    }

    /**
     * Collects the indexes from the "public" group plus every state whose "preference_state_<key>"
     * preference is on, or the "all" group when none is on. Then, for each year and index that has
     * a date, it copies the info bean with that date into a TreeMap keyed by datetime. Two
     * holidays with the exact same datetime collide, only one survives, and the HashSet's
     * iteration order decides which.
     */
    public static List<HolidayInfoBean> createList(Context context) {
        Set<String> holidayIndex = new HashSet<String>();
        TreeMap<Long, HolidayInfoBean> temp = new TreeMap<Long, HolidayInfoBean>();
        List<HolidayInfoBean> result = new ArrayList<HolidayInfoBean>();
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

        // include all public holidays into the list
        holidayIndex.addAll(ConfigInfo.stateMap.get("public"));
        // public regional holiday preference
        boolean isAnySelected = false;
        // Every stateMap key, including "public" and "all", is checked against its preference.
        for (String key : ConfigInfo.stateMap.keySet()) {
            if (sharedPref.getBoolean("preference_state_" + key, false)) {
                holidayIndex.addAll(ConfigInfo.stateMap.get(key));
                isAnySelected = true;
            }
        }
        // When no state is chosen, the "all" group keeps the list from being limited to the public
        // holidays alone.
        if (!isAnySelected) {
            holidayIndex.addAll(ConfigInfo.stateMap.get("all"));
        }
        if (!ConfigInfo.holidayDatetimeMap.isEmpty()) {
            for (String s : holidayIndex) {
                // Any index with a date must also have an entry in holidayInfoMap, or getIndex
                // throws. A fresh bean is made for each year, so setDatetime never changes the
                // shared info bean.
                if (ConfigInfo.holidayDatetimeMap.get(s + "_2014") != null) {
                    long datetime = ConfigInfo.holidayDatetimeMap.get(s + "_2014");
                    HolidayInfoBean holidayInfo = ConfigInfo.holidayInfoMap.get(s);
                    HolidayInfoBean item = new HolidayInfoBean(holidayInfo.getIndex(), holidayInfo.getTitle(), holidayInfo.getDesc(), holidayInfo.getType());
                    item.setDatetime(datetime);
                    temp.put(datetime, item);
                }
            }
        }
        if (!ConfigInfo.holidayDatetimeMap.isEmpty()) {
            for (String s : holidayIndex) {
                if (ConfigInfo.holidayDatetimeMap.get(s + "_2015") != null) {
                    long datetime = ConfigInfo.holidayDatetimeMap.get(s + "_2015");
                    HolidayInfoBean holidayInfo = ConfigInfo.holidayInfoMap.get(s);
                    HolidayInfoBean item = new HolidayInfoBean(holidayInfo.getIndex(), holidayInfo.getTitle(), holidayInfo.getDesc(), holidayInfo.getType());
                    item.setDatetime(datetime);
                    temp.put(datetime, item);
                }
            }
        }
        if (!ConfigInfo.holidayDatetimeMap.isEmpty()) {
            for (String s : holidayIndex) {
                if (ConfigInfo.holidayDatetimeMap.get(s + "_2016") != null) {
                    long datetime = ConfigInfo.holidayDatetimeMap.get(s + "_2016");
                    HolidayInfoBean holidayInfo = ConfigInfo.holidayInfoMap.get(s);
                    HolidayInfoBean item = new HolidayInfoBean(holidayInfo.getIndex(), holidayInfo.getTitle(), holidayInfo.getDesc(), holidayInfo.getType());
                    item.setDatetime(datetime);
                    temp.put(datetime, item);
                }
            }
        }
        if (!ConfigInfo.holidayDatetimeMap.isEmpty()) {
            for (String s : holidayIndex) {
                if (ConfigInfo.holidayDatetimeMap.get(s + "_2017") != null) {
                    long datetime = ConfigInfo.holidayDatetimeMap.get(s + "_2017");
                    HolidayInfoBean holidayInfo = ConfigInfo.holidayInfoMap.get(s);
                    HolidayInfoBean item = new HolidayInfoBean(holidayInfo.getIndex(), holidayInfo.getTitle(), holidayInfo.getDesc(), holidayInfo.getType());
                    item.setDatetime(datetime);
                    temp.put(datetime, item);
                }
            }
        }

        // TreeMap iterates its keys in ascending order, so the result is sorted by datetime.
        for (Long key : temp.keySet()) {
            result.add(temp.get(key));
        }

        return result;
    }

    /**
     * Returns the first bean whose local date, compared as YEAR and DAY_OF_YEAR, equals today, or
     * null when there is none or the list is empty.
     */
    public static HolidayInfoBean getTodayHoliday(List<HolidayInfoBean> beans) {
        Calendar current = Calendar.getInstance();
        Calendar holidayCal;
        for (HolidayInfoBean b : beans) {
            holidayCal = Calendar.getInstance();
            holidayCal.setTimeInMillis(b.getDatetime());
            if (current.get(Calendar.YEAR) == holidayCal.get(Calendar.YEAR) && current.get(Calendar.DAY_OF_YEAR) == holidayCal.get(Calendar.DAY_OF_YEAR)) {
                return b;
            }
        }
        return null;
    }

    /**
     * Returns the position of the bean that getTodayHoliday would return, or -1.
     */
    public static int getTodayHolidayPosition(List<HolidayInfoBean> beans) {
        int counter = 0;
        Calendar current = Calendar.getInstance();
        Calendar holidayCal;
        for (HolidayInfoBean b : beans) {
            holidayCal = Calendar.getInstance();
            holidayCal.setTimeInMillis(b.getDatetime());
            if (current.get(Calendar.YEAR) == holidayCal.get(Calendar.YEAR) && current.get(Calendar.DAY_OF_YEAR) == holidayCal.get(Calendar.DAY_OF_YEAR)) {
                return counter;
            }
            counter++;
        }
        return -1;
    }


    /**
     * Returns the first bean strictly after the current instant, which relies on ascending order.
     * A holiday timestamped at the start of today has already passed and is skipped.
     */
    public static HolidayInfoBean getNextHoliday(List<HolidayInfoBean> beans) {
        Calendar cal = Calendar.getInstance();
        for (HolidayInfoBean b : beans) {
            if (cal.getTimeInMillis() < b.getDatetime()) {
                return b;
            }
        }
        return null;
    }

    /**
     * Returns the position of the bean that getNextHoliday would return, or -1. Once found is set,
     * counter stops advancing, so returnedIndex stays at the first match.
     */
    public static int getNextHolidayPosition(List<HolidayInfoBean> beans) {
        int counter = 0;
        Calendar cal = Calendar.getInstance();
        int returnedIndex = 0;
        boolean found = false;

        for (HolidayInfoBean b : beans) {
            if (!found) {
                if (cal.getTimeInMillis() < b.getDatetime()) {
                    returnedIndex = counter;
                    found = true;
                }
                counter++;
            }

        }
        return found ? returnedIndex : -1;
    }
}
