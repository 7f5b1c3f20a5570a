/*
 * Stores and reads one volume per item under a key made from wallpaperId and categoryId. Sound
 * volumes and music volumes live in two separate SharedPreferences files, so the same ids keep
 * independent values in each. The single instance is created on the first getInstance call and
 * holds both files for its lifetime.
 */
package com.selmevel.relaxingnaturesounds.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Player volume (0..100, default 50) per wallpaperId and categoryId, with separate files for sounds
 * and music.
 */
public class VolumePref {
    private static final int DEFAULT_VOLUME = 50;

    private static VolumePref volumePref;
    private final SharedPreferences soundPrefs;
    private final SharedPreferences musicPrefs;

    private VolumePref(Context context) {
        soundPrefs = context.getApplicationContext().getSharedPreferences("VolumePrefSound", Context.MODE_PRIVATE);
        musicPrefs = context.getApplicationContext().getSharedPreferences("VolumePrefMusic", Context.MODE_PRIVATE);
    }

    public static synchronized VolumePref getInstance(Context context) {
        if (volumePref == null) volumePref = new VolumePref(context);
        return volumePref;
    }

    private static String key(String wallpaperId, String categoryId) {
        // For example, wallpaperId "w1" and categoryId "c2" give the key "w1|c2", so the same
        // wallpaper in another category has its own volume.
        return wallpaperId + "|" + categoryId;
    }

    public int getSoundVolume(String wallpaperId, String categoryId) {
        // A pair that was never saved returns DEFAULT_VOLUME.
        return soundPrefs.getInt(key(wallpaperId, categoryId), DEFAULT_VOLUME);
    }

    public int getMusicVolume(String wallpaperId, String categoryId) {
        return musicPrefs.getInt(key(wallpaperId, categoryId), DEFAULT_VOLUME);
    }

    public void saveSoundVolume(String wallpaperId, String categoryId, int volume) {
        // The value is stored exactly as given, and apply lets a following get return it at once.
        soundPrefs.edit().putInt(key(wallpaperId, categoryId), volume).apply();
    }

    public void saveMusicVolume(String wallpaperId, String categoryId, int volume) {
        musicPrefs.edit().putInt(key(wallpaperId, categoryId), volume).apply();
    }
}
