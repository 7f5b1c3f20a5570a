package com.selmevel.relaxingnaturesounds.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.selmevel.relaxingnaturesounds.models.MinimalSoundObject;
import com.selmevel.relaxingnaturesounds.ui.home.MainActivity;

/**
 * The item playing in each of the two slots, sound and music, kept in the "PlayingPref" file. Pause
 * and clear empty a slot, so an empty slot ("" ids) means nothing plays there.
 */
public class PlayingPref {
    private static final String PREFS_NAME = "PlayingPref";
    private static final String SOUND_WALLPAPER_ID = "soundWallpaperId";
    private static final String SOUND_CATEGORY_ID = "soundCategoryId";
    private static final String MUSIC_WALLPAPER_ID = "musicWallpaperId";
    private static final String MUSIC_CATEGORY_ID = "musicCategoryId";

    private static PlayingPref playingPref;
    private final SharedPreferences sharedPreferences;

    private PlayingPref(Context context) {
        sharedPreferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Shows or hides the home stop button on every change. SharedPreferences holds listeners
        // weakly; MainActivity's static field keeps this one alive.
        sharedPreferences.registerOnSharedPreferenceChangeListener(MainActivity.mPreferencesListener);
    }

    public static synchronized PlayingPref getInstance(Context context) {
        if (playingPref == null) playingPref = new PlayingPref(context);
        return playingPref;
    }

    /**
     * True while either slot holds an item.
     */
    public static boolean anyPlaying() {
        return playingPref != null && (!playingPref.getCurrentPlayingSound().getWallpaperId().isEmpty()
                || !playingPref.getCurrentPlayingMusic().getWallpaperId().isEmpty());
    }

    public void saveCurrentPlayingSound(String wallpaperId, String categoryId) {
        sharedPreferences.edit().putString(SOUND_WALLPAPER_ID, wallpaperId).putString(SOUND_CATEGORY_ID, categoryId).apply();
    }

    public void saveCurrentPlayingMusic(String wallpaperId, String categoryId) {
        sharedPreferences.edit().putString(MUSIC_WALLPAPER_ID, wallpaperId).putString(MUSIC_CATEGORY_ID, categoryId).apply();
    }

    public void pauseCurrentPlayingSound() {
        sharedPreferences.edit().remove(SOUND_WALLPAPER_ID).remove(SOUND_CATEGORY_ID).apply();
    }

    public void pauseCurrentPlayingMusic() {
        sharedPreferences.edit().remove(MUSIC_WALLPAPER_ID).remove(MUSIC_CATEGORY_ID).apply();
    }

    public void clearPlaying() {
        // Keys are removed one by one: before Android 11 clear() does not report them to listeners.
        sharedPreferences.edit().remove(SOUND_WALLPAPER_ID).remove(SOUND_CATEGORY_ID)
                .remove(MUSIC_WALLPAPER_ID).remove(MUSIC_CATEGORY_ID).apply();
    }

    public MinimalSoundObject getCurrentPlayingSound() {
        return new MinimalSoundObject(sharedPreferences.getString(SOUND_CATEGORY_ID, ""), sharedPreferences.getString(SOUND_WALLPAPER_ID, ""));
    }

    public MinimalSoundObject getCurrentPlayingMusic() {
        return new MinimalSoundObject(sharedPreferences.getString(MUSIC_CATEGORY_ID, ""), sharedPreferences.getString(MUSIC_WALLPAPER_ID, ""));
    }
}
