/*
 * Collects static helpers for clipboard copy, keyboard show/hide, screen-sized layouts, a settings
 * dialog, density buckets, resource lookup by type name, two duration formats and timestamp
 * formatting. All three timestamp formatters parse through getMilliSecondsFromTime.
 * getFragmentForDefault and getStringForDefault both read the start page saved in MyPrefs and test
 * it against the same constants, so a fragment and its label agree as long as their branches
 * match.
 */
package com.selmevel.relaxingnaturesounds.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.selmevel.relaxingnaturesounds.ui.downloads.DownloadsRootFragment;
import com.selmevel.relaxingnaturesounds.ui.favorite.FavoriteRootFragment;
import com.selmevel.relaxingnaturesounds.ui.home.defaultwallpapers.HomeSoundFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class MyUtils {
    /**
     * Build values are captured once, when the class loads.
     */
    public static final String deviceModel = android.os.Build.MODEL;
    public static final String deviceOSVersion = android.os.Build.VERSION.RELEASE;

    /**
     * The values 0, 1 and 2 are stored through MyPrefs.saveFirstPageForUser and compared with ==.
     */
    public static final int DEFAULT_WALLPAPER = 0b000;
    public static final int FAVORITE_WALLPAPER = 0b001;
    public static final int DOWNLOAD_WALLPAPER = 0b010;

    public enum RESOURCE_TYPE {
        Drawable, Color, String, Dimen, Font
    }

    public enum DPI {ldpi, mdpi, hdpi, xhdpi, xxhdpi, xxxhdpi}

    /**
     * This shared static field is overwritten on every getDeviceDpi call.
     */
    static DPI dpi;

    public static void copyText(Context context, String text) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // "address" is only the clip's label; the text is what gets copied.
        ClipData clipData = ClipData.newPlainText("address", text);
        clipboardManager.setPrimaryClip(clipData);
        Alert.show(context, "Copied!");
    }

    public static void hideKeyboardFromActivity(@NonNull Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's window token, so the caller does not need to know which view holds
        // focus.
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void showKeyboardFromActivity(@NonNull Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's state, so calling it while the keyboard is open
        // closes it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public static void adjustLayout(LinearLayout root) {
        ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
        // Sizes are in pixels from the system display metrics, with a fixed 110 px taken off the
        // height, e.g. 1920 becomes 1810.
        layoutParams.height = getScreenHeight() - 110;
        layoutParams.width = getScreenWidth();
        root.setLayoutParams(layoutParams);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static void showDialog(final Context context, String message) {
        AlertDialog.Builder builder;
        // The Material alert theme is used only on API 21 (LOLLIPOP) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(context);
        }
        // The "Cancel" button only closes the dialog, while "Open Settings" opens this app's
        // system details screen through a "package:" URI.
        builder.setTitle("Permission Alert")
                .setMessage(message)
                .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setNegativeButton("Open Settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent myIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
                        context.startActivity(myIntent);
                    }
                })
                .show();
    }

    /**
     * Each density falls in the first bucket whose upper bound it does not exceed: 0.75, 1.0, 1.5,
     * 2.0, 3.0, then above 3.0; e.g. 2.625 gives xxhdpi, and a null context gives ldpi.
     */
    public static DPI getDeviceDpi(Context context) {
        dpi = DPI.ldpi;
        if (context != null) {
            float density = context.getResources().getDisplayMetrics().density;
            if (density <= 0.75f) {
                dpi = DPI.ldpi;
            } else if (density <= 1.0f) {
                dpi = DPI.mdpi;
            } else if (density <= 1.5f) {
                dpi = DPI.hdpi;
            } else if (density <= 2.0f) {
                dpi = DPI.xhdpi;
            } else if (density <= 3.0f) {
                dpi = DPI.xxhdpi;
            } else if (density > 3.0f) {
                dpi = DPI.xxxhdpi;
            }
        }
        return dpi;
    }

    /**
     * type must exactly match an enum name ("Drawable", "Color" or "String", case-sensitive);
     * "Dimen", "Font" or any other string returns null, and a colour comes back as a boxed
     * Integer.
     */
    public static Object getResource(Context context, int resId, String type) {
        if (type.equals(RESOURCE_TYPE.Drawable.name())) {
            return context.getResources().getDrawable(resId);

        } else if (type.equals(RESOURCE_TYPE.Color.name())) {
            return context.getResources().getColor(resId);

        } else if (type.equals(RESOURCE_TYPE.String.name())) {
            return context.getResources().getString(resId);

        }
        return null;
    }

    public static String getFormattedSmallDateFromTimestamp(String timeStamp) {
        String date;
        // The pattern gives an abbreviated month and the day in the default locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM d");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getMilliSecondsFromTime(timeStamp));
        date = simpleDateFormat.format(calendar.getTime());
        return date;
    }

    /**
     * Worked values: 45 → "45 Sec", 125 → "02 Min, 05 Sec", 3660 → "01 Hours, 01 Min", 3601 → "01
     * Hours" (minute 0 drops the seconds), 90061 → "1 days 01:01:01". If anything throws, the raw
     * number string is returned.
     */
    public static String secToTimeForDetailsScreen(long time) {
        String timeStr = String.valueOf(time);
        try {
            int totalSec = (int) time;
            int sec = totalSec % 60;
            int minute = totalSec / 60;
            int hour;
            if (totalSec > 59) {
                if (minute >= 60) {
                    hour = minute / 60;
                    minute %= 60;
                    if (hour >= 24) {
                        timeStr = String.format("%d days %02d:%02d:%02d", hour / 24, hour % 24, minute, sec);
                    } else {
                        if (sec == 0 && minute != 0) {
                            timeStr = String.format("%02d Hours, %02d Min", hour, minute);
                        } else if (minute == 0) {
                            timeStr = String.format("%02d Hours", hour);
                        } else {
                            timeStr = String.format("%02d Hours, %02d Min, %02d Sec", hour, minute, sec);
                        }
                    }
                } else {
                    if (sec == 0) {
                        timeStr = String.format("%02d Min", minute);
                    } else {
                        timeStr = String.format("%02d Min, %02d Sec", minute, sec);
                    }
                }
            } else {
                timeStr = String.format("%02d Sec", sec);
            }
        } catch (Exception e) {
        }
        return timeStr;
    }

    /**
     * %2d pads with a space, not a zero: 65 → " 1:05", 75 → " 1:15", 3725 → " 1: 2:05", 5 → " 5
     * Sec", 120 → " 2 Min".
     */
    public static String secToTimeForHomeScreen(long time) {

        String timeStr = String.valueOf(time);
        try {
            int totalSec = (int) time;
            int sec = totalSec % 60;
            int minute = totalSec / 60;
            int hour;
            if (totalSec > 59) {
                if (minute >= 60) {
                    hour = minute / 60;
                    minute %= 60;
                    if (hour >= 24) {
                        timeStr = String.format("%d days %02d:%02d:%02d", hour / 24, hour % 24, minute, sec);
                    } else {
                        if (sec == 0 && minute != 0) {
                            timeStr = String.format("%2d:%2d", hour, minute);
                        } else if (minute == 0) {
                            timeStr = String.format("%2d Hours", hour);
                        } else if (sec < 10) {
                            // A literal "0" is written before a single-digit second, because %2d
                            // would pad it with a space.
                            timeStr = String.format("%2d:%2d:0%d", hour, minute, sec);
                        } else {
                            timeStr = String.format("%2d:%2d:%2d", hour, minute, sec);
                        }
                    }
                } else {
                    if (sec == 0) {
                        timeStr = String.format("%2d Min", minute);
                    } else if (sec < 10) {
                        timeStr = String.format("%2d:0%d", minute, sec);
                    } else {
                        timeStr = String.format("%2d:%2d", minute, sec);
                    }
                }
            } else {
                timeStr = String.format("%2d Sec", sec);
            }
        } catch (Exception e) {
        }

        return timeStr;
    }

    /*
     * Date formatter
     * */
    public static String getFormattedDateFromTimestamp(String timeStamp) {
        String date;
        // The pattern gives the abbreviated month, the day, then " , " and the four-digit year.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM d , yyyy");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getMilliSecondsFromTime(timeStamp));
        date = simpleDateFormat.format(calendar.getTime());
        return date;
    }

    /*
     * Time formatter
     * */
    public static String getFormattedTimeFromTimestamp(String timeStamp) {
        String date;
        // The pattern gives a 12-hour clock with an AM/PM marker.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getMilliSecondsFromTime(timeStamp));
        date = simpleDateFormat.format(calendar.getTime());
        return date;
    }

    public static long getMilliSecondsFromTime(String timeStamp) {
        // Accepts "yyyy-MM-dd HH:mm:ss", with either a space or "T" between date and time;
        // DateFormat.parse reads from the start and ignores trailing text such as fractional
        // seconds. A null argument throws here.
        timeStamp = timeStamp.replace("T", " ");
        String dateStr = timeStamp;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getDefault());
        Date date;
        long millis = 0;
        try {

            date = sdf.parse(dateStr);
            long now = new Date().getTime();
            int offset = TimeZone.getDefault().getOffset(now);
            // The text is parsed in the default zone, then that zone's offset at the current
            // moment is added to the parsed instant; on a parse failure, 0 is returned.
            millis = date.getTime() + offset;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return millis;
    }

    public static Fragment getFragmentForDefault(Context context) {
        int defaultSelectedPage = MyPrefs.getInstance(context).getFirstPageForUser();

        // Any value other than 1 or 2, including the unset default 0, falls through to
        // HomeSoundFragment.
        if (defaultSelectedPage == DOWNLOAD_WALLPAPER) {
            return new DownloadsRootFragment();
        } else if (defaultSelectedPage == FAVORITE_WALLPAPER) {
            return new FavoriteRootFragment();
        } else {
            return new HomeSoundFragment();
        }
    }

    public static String getStringForDefault(Context context) {
        int defaultSelectedPage = MyPrefs.getInstance(context).getFirstPageForUser();
        // These labels mirror getFragmentForDefault branch for branch, so the two must be changed
        // together.
        if (defaultSelectedPage == DOWNLOAD_WALLPAPER) {
            return "Download";
        } else if (defaultSelectedPage == FAVORITE_WALLPAPER) {
            return "Favorite";
        } else {
            return "Home";
        }
    }
}
