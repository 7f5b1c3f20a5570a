/*
 * Carries the ids of one item, with urls in some forms, as the payload of notifications such as
 * DownloadObservable.musicDeleted.
 */
package com.selmevel.relaxingnaturesounds.models;

/**
 * The ids (and, where known, the urls) of one sound or music item. The ids are "" when unknown.
 */
public class MinimalSoundObject {
    private String categoryId = "";
    private String wallpaperId = "";
    /**
     * soundUrl and wallpaperUrl stay null with the two-argument constructor, and sound stays false
     * unless the boolean constructor sets it.
     */
    private String soundUrl;
    private String wallpaperUrl;
    private boolean sound;

    public MinimalSoundObject() {
    }

    /**
     * Passing null here overwrites the defaults, so the ids can still be null.
     */
    public MinimalSoundObject(String categoryId, String wallpaperId) {
        this.categoryId = categoryId;
        this.wallpaperId = wallpaperId;
    }

    /**
     * The two four-argument forms differ only in their last parameter: a String sets the picture
     * url, a boolean marks the object as a sound.
     */
    public MinimalSoundObject(String categoryId, String wallpaperId, String soundUrl, String wallpaperUrl) {
        this(categoryId, wallpaperId);
        this.soundUrl = soundUrl;
        this.wallpaperUrl = wallpaperUrl;
    }

    public MinimalSoundObject(String categoryId, String wallpaperId, String soundUrl, boolean isSound) {
        this(categoryId, wallpaperId);
        this.soundUrl = soundUrl;
        this.sound = isSound;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getWallpaperId() {
        return wallpaperId;
    }

    public String getSoundUrl() {
        return soundUrl;
    }

    public String getWallpaperUrl() {
        return wallpaperUrl;
    }

    public boolean isSound() {
        return sound;
    }
}
