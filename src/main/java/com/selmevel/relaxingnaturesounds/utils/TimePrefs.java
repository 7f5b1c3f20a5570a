package com.selmevel.relaxingnaturesounds.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The sleep timer length, or the time left while it runs, in seconds; 0 until something is saved.
 */
public class TimePrefs {
    private static final String TIME = "time";

    private static TimePrefs timePrefs;
    private final SharedPreferences sharedPreferences;

    private TimePrefs(Context context) {
        sharedPreferences = context.getApplicationContext().getSharedPreferences("TimePrefs", Context.MODE_PRIVATE);
    }

    public static synchronized TimePrefs getInstance(Context context) {
        if (timePrefs == null) timePrefs = new TimePrefs(context);
        return timePrefs;
    }

    public void saveTime(long seconds) {
        sharedPreferences.edit().putLong(TIME, seconds).apply();
    }

    public long getTime() {
        return sharedPreferences.getLong(TIME, 0);
    }
}
