/*
 * Records the sound and wallpaper urls of an item in one SharedPreferences file per wallpaperId,
 * and reports whether such a record exists. The singleton holds no data, because each call opens
 * the file named by the id it is given. Saving and reading must therefore use the same
 * wallpaperId.
 */
package com.selmevel.relaxingnaturesounds.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.selmevel.relaxingnaturesounds.models.MinimalSoundObject;

/**
 * The urls an item had before its download, in a preferences file named by its wallpaperId (keys
 * "soundPath" and "wallpaperPath"). A deleted download is pointed back at them.
 */
public class DownloadPrefs {
    private static final String SOUND_PATH = "soundPath";
    private static final String WALLPAPER_PATH = "wallpaperPath";

    private static DownloadPrefs downloadPrefs;

    public static synchronized DownloadPrefs getInstance() {
        if (downloadPrefs == null) downloadPrefs = new DownloadPrefs();
        return downloadPrefs;
    }

    private SharedPreferences prefs(Context context, String wallpaperId) {
        return context.getSharedPreferences(wallpaperId, Context.MODE_PRIVATE);
    }

    public void savePath(Context context, MinimalSoundObject minimalSoundObject) {
        // apply writes to disk in the background, but a later read through the same file already
        // sees the new values.
        prefs(context, minimalSoundObject.getWallpaperId()).edit()
                .putString(SOUND_PATH, minimalSoundObject.getSoundUrl())
                .putString(WALLPAPER_PATH, minimalSoundObject.getWallpaperUrl())
                .apply();
    }

    public boolean isDownloaded(Context context, String wallpaperId) {
        // Only the sound key is checked. Because putString with null acts as remove, saving a null
        // sound url leaves the item counted as not downloaded.
        return prefs(context, wallpaperId).contains(SOUND_PATH);
    }

    public String getSoundPath(Context context, String wallpaperId) {
        // If nothing was saved for that id, "" is returned.
        return prefs(context, wallpaperId).getString(SOUND_PATH, "");
    }

    public String getWallpaperPath(Context context, String wallpaperId) {
        return prefs(context, wallpaperId).getString(WALLPAPER_PATH, "");
    }
}
