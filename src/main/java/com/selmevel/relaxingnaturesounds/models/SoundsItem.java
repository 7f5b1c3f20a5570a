/*
 * Models one item and the state of its row on screen in a single object, so adapters change the
 * same instance they draw from. Stored fields come from the long constructor or from a cursor row;
 * on-screen fields start at their defaults and screens set them as playback, buffering and
 * downloads progress. characteristics records which kind of row, offline or online, music or
 * sound, or an ad slot, the item fills.
 */
package com.selmevel.relaxingnaturesounds.models;

import android.database.Cursor;

import com.selmevel.relaxingnaturesounds.database.DatabaseContract.WallpaperEntry;

/**
 * One sound or music item: a Firestore "Wallpapers"/"Musics" document (the field names equal the
 * property names), a row of the wallpapers table, or a built-in item from Config. Gson carries it
 * between screens, so every field is plain data.
 */
public class SoundsItem {

    public enum SoundItemCharacteristics {
        OfflineMusic, OfflineSound, OnlineMusic, OnlineSound, MusicAd, SoundAd
    }

    /**
     * Unique key of the wallpapers table; a second insert with the same id replaces the stored
     * row.
     */
    private String wallpaperId;
    private String categoryId;
    private String createdAt;
    private String keywords;
    private String name;
    private int position;
    private double price;
    /** Raw resource id as a string for built-in items; the Play Store URL for Home promotions. */
    private String soundRaw;
    /** Remote or local audio url; the promoted package name for PROMOTION items. */
    private String soundUrlOgg;
    private String wallpaperUrl;
    /**
     * The density-specific picture urls are set only by the long constructor and have no table
     * column, so items read from a cursor have them null.
     */
    private String wallpaperUrlhdpi;
    private String wallpaperUrlxhdpi;
    private String wallpaperUrlxxhdpi;
    private String wallpaperUrlxxxhdpi;
    private String type;
    private boolean fav;
    private boolean status;
    private int numberOfDownloads;
    /**
     * No getter reads these two in this class, but Gson includes them whenever the item is
     * serialized.
     */
    private String nGoogleAd;
    private String nFacebookAd;

    // State of the item on screen, not stored in the database.
    private boolean playing;
    /**
     * Seek-bar progress value; it starts at 0 and the add-music adapter writes the user's level
     * here.
     */
    private int soundVolume;
    private boolean animated;
    private boolean buffering;
    /**
     * True for items read from a cursor; the add-music adapter plays such items from soundUrlOgg
     * and others from soundRaw.
     */
    private boolean downloadedContent;
    /**
     * Null until a screen assigns it, as no constructor sets it.
     */
    private SoundItemCharacteristics characteristics;
    /** -1 while no download runs, otherwise the progress on a 0..1000 scale. */
    private int downloadingPercentage = -1;

    public SoundsItem() {
    }

    /**
     * Sets every stored field except numberOfDownloads, which stays 0, and no on-screen field, so
     * downloadedContent is false and downloadingPercentage is -1.
     */
    public SoundsItem(String categoryId, String createdAt, String keywords, String name, int position, double price,
                      String soundRaw, String soundUrlOgg, String wallpaperUrl, String wallpaperUrlhdpi,
                      String wallpaperUrlxhdpi, String wallpaperUrlxxhdpi, String wallpaperUrlxxxhdpi,
                      String type, String wallpaperId, boolean fav) {
        this.categoryId = categoryId;
        this.createdAt = createdAt;
        this.keywords = keywords;
        this.name = name;
        this.position = position;
        this.price = price;
        this.soundRaw = soundRaw;
        this.soundUrlOgg = soundUrlOgg;
        this.wallpaperUrl = wallpaperUrl;
        this.wallpaperUrlhdpi = wallpaperUrlhdpi;
        this.wallpaperUrlxhdpi = wallpaperUrlxhdpi;
        this.wallpaperUrlxxhdpi = wallpaperUrlxxhdpi;
        this.wallpaperUrlxxxhdpi = wallpaperUrlxxxhdpi;
        this.type = type;
        this.wallpaperId = wallpaperId;
        this.fav = fav;
    }

    /**
     * Copies the cursor's current row, read by column name; the cursor is not moved. A stored row is
     * downloaded (or built-in) content.
     */
    public SoundsItem(Cursor cursor) {
        // Each column is looked up by name and throws IllegalArgumentException if the cursor lacks
        // it, so the projection must include all eleven columns of the table.
        wallpaperId = cursor.getString(cursor.getColumnIndexOrThrow(WallpaperEntry.wallpaperId));
        categoryId = cursor.getString(cursor.getColumnIndexOrThrow(WallpaperEntry.categoryId));
        name = cursor.getString(cursor.getColumnIndexOrThrow(WallpaperEntry.name));
        position = cursor.getInt(cursor.getColumnIndexOrThrow(WallpaperEntry.position));
        price = cursor.getDouble(cursor.getColumnIndexOrThrow(WallpaperEntry.price));
        soundRaw = cursor.getString(cursor.getColumnIndexOrThrow(WallpaperEntry.soundRaw));
        soundUrlOgg = cursor.getString(cursor.getColumnIndexOrThrow(WallpaperEntry.soundUrlOgg));
        wallpaperUrl = cursor.getString(cursor.getColumnIndexOrThrow(WallpaperEntry.wallpaperUrl));
        type = cursor.getString(cursor.getColumnIndexOrThrow(WallpaperEntry.type));
        numberOfDownloads = cursor.getInt(cursor.getColumnIndexOrThrow(WallpaperEntry.numberOfDownloads));
        // Any stored value other than 1 reads as not a favourite.
        fav = cursor.getInt(cursor.getColumnIndexOrThrow(WallpaperEntry.isFav)) == 1;
        downloadedContent = true;
    }

    public String getWallpaperId() {
        return wallpaperId;
    }

    public void setWallpaperId(String wallpaperId) {
        this.wallpaperId = wallpaperId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public double getPrice() {
        return price;
    }

    public String getSoundRaw() {
        return soundRaw;
    }

    public String getSoundUrlOgg() {
        return soundUrlOgg;
    }

    public void setSoundUrlOgg(String soundUrlOgg) {
        this.soundUrlOgg = soundUrlOgg;
    }

    public String getWallpaperUrl() {
        return wallpaperUrl;
    }

    public void setWallpaperUrl(String wallpaperUrl) {
        this.wallpaperUrl = wallpaperUrl;
    }

    public String getWallpaperUrlhdpi() {
        return wallpaperUrlhdpi;
    }

    public String getWallpaperUrlxhdpi() {
        return wallpaperUrlxhdpi;
    }

    public String getWallpaperUrlxxhdpi() {
        return wallpaperUrlxxhdpi;
    }

    public String getWallpaperUrlxxxhdpi() {
        return wallpaperUrlxxxhdpi;
    }

    public String getType() {
        return type;
    }

    public boolean getFav() {
        return fav;
    }

    public void setFav(boolean fav) {
        this.fav = fav;
    }

    public boolean getStatus() {
        return status;
    }

    public int getNumberOfDownloads() {
        return numberOfDownloads;
    }

    /**
     * Changes this object only; nothing here writes the new count to the database.
     */
    public void incrementDownload() {
        numberOfDownloads++;
    }

    public void setnGoogleAd(String nGoogleAd) {
        this.nGoogleAd = nGoogleAd;
    }

    public void setnFacebookAd(String nFacebookAd) {
        this.nFacebookAd = nFacebookAd;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public int getSoundVolume() {
        return soundVolume;
    }

    public void setSoundVolume(int soundVolume) {
        this.soundVolume = soundVolume;
    }

    public boolean isAnimated() {
        return animated;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public boolean isBuffering() {
        return buffering;
    }

    public void setBuffering(boolean buffering) {
        this.buffering = buffering;
    }

    public boolean isDownloadedContent() {
        return downloadedContent;
    }

    public void setDownloadedContent(boolean downloadedContent) {
        this.downloadedContent = downloadedContent;
    }

    public SoundItemCharacteristics getCharacteristics() {
        return characteristics;
    }

    public void setCharacteristics(SoundItemCharacteristics characteristics) {
        this.characteristics = characteristics;
    }

    public int getDownloadingPercentage() {
        return downloadingPercentage;
    }

    /**
     * On the 0..1000 scale a download half done is 500, not 50; setting -1 again marks that no
     * download runs.
     */
    public void setDownloadingPercentage(int downloadingPercentage) {
        this.downloadingPercentage = downloadingPercentage;
    }
}
