/*
 * Wraps a single SharedPreferences file, "appprefs", in a lazily created singleton. It stores the
 * notification toggle, three purchase flags and an int for the default start page.
 * checkInappStatus combines the purchase flags with the build's paid flag. Every write uses apply,
 * so later reads in the same process already see the new value.
 */
package com.selmevel.relaxingnaturesounds.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.selmevel.relaxingnaturesounds.BuildConfig;

public class MyPrefs {
    /**
     * These key strings are what is stored on disk; renaming one, even the misspelled notification
     * key, loses values saved under the old name.
     */
    private final String APP_PREFS = "appprefs";
    private final String MONTHLY_INAPP_STATUS = "monthlyinapp";
    private final String YEARLY_INAPP_STATUS = "yearlyinapp";
    private final String ONE_TIME_OFFER_STATUS = "onetimeinapp";
    private final String FIRST_TIME = "first_time_fragment";
    private final String NOTIFICATION = "notificaiton";

    SharedPreferences sharedPreferences;
    private static MyPrefs myPrefs;

    Context context;

    /**
     * Private, so instances come only from getInstance.
     */
    private MyPrefs(Context context) {

        this.context = context;
        sharedPreferences = context.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE);
    }

    public static MyPrefs getInstance(Context context) {
        // Only the Context from the first call is kept; contexts passed on later calls are
        // ignored.
        if (myPrefs == null) {
            myPrefs = new MyPrefs(context);
        }
        return myPrefs;
    }

    public SharedPreferences getSharedPreferences(){
        return sharedPreferences;
    }

    public void saveNotificationStatus(boolean status){
        // apply updates the in-memory map at once and writes to disk in the background.
        sharedPreferences.edit().putBoolean(NOTIFICATION, status).apply();
    }

    public boolean getNotificationStatus(){
        // Defaults to true, so notifications count as on until false is saved.
        return sharedPreferences.getBoolean(NOTIFICATION, true);
    }

    public void saveMonthlyInApp(boolean status) {
        sharedPreferences.edit().putBoolean(MONTHLY_INAPP_STATUS, status).apply();
    }

    public boolean getMonthlyInApp() {
        return sharedPreferences.getBoolean(MONTHLY_INAPP_STATUS, false);
    }

    public void saveYearlylyInApp(boolean status) {
        sharedPreferences.edit().putBoolean(YEARLY_INAPP_STATUS, status).apply();
    }

    public boolean getYearlyInApp() {
        return sharedPreferences.getBoolean(YEARLY_INAPP_STATUS, false);
    }

    public void saveOneTimeInApp(boolean status) {
        sharedPreferences.edit().putBoolean(ONE_TIME_OFFER_STATUS, status).apply();
    }

    public boolean getOneTimeInApp() {
        return sharedPreferences.getBoolean(ONE_TIME_OFFER_STATUS, false);
    }

    public void saveFirstPageForUser(int pageNo){
        sharedPreferences.edit().putInt(FIRST_TIME, pageNo).apply();
    }

    public int getFirstPageForUser(){
        // The default of 0 equals MyUtils.DEFAULT_WALLPAPER, so with nothing saved the home page
        // is chosen.
        return sharedPreferences.getInt(FIRST_TIME, 0);
    }

    public boolean checkInappStatus(){
        // Returns true if any of the three purchase flags is set or the build is marked as paid.
        return getYearlyInApp() || getMonthlyInApp() || getOneTimeInApp() || BuildConfig.IS_PAID;
    }

    /**
     * Returns the key name, not the stored page number.
     */
    public String getFIRST_TIME() {
        return FIRST_TIME;
    }
}
