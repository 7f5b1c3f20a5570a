package com.selmevel.relaxingnaturesounds.database;

/**
 * Table and column names. position, categoryId and name are also the Firestore field names the
 * marketplace queries order and filter on.
 */
public final class DatabaseContract {

    private DatabaseContract() {
    }

    /** Stored sounds and music: downloads and the built-in Home sounds. */
    public static final class WallpaperEntry {
        public static final String TABLE_NAME = "wallpapers";
        public static final String wallpaperId = "wallpaperId";
        public static final String categoryId = "categoryId";
        public static final String name = "name";
        public static final String position = "position";
        public static final String price = "price";
        public static final String soundRaw = "soundRaw";
        public static final String soundUrlOgg = "soundUrlOgg";
        public static final String wallpaperUrl = "wallpaperUrl";
        public static final String type = "type";
        public static final String numberOfDownloads = "numberOfDownloads";
        /** 1 for a favourite, 0 otherwise. */
        public static final String isFav = "isFav";
    }

    public static final class CategoriesEntry {
        public static final String TABLE_NAME = "categories";
        public static final String categoryId = "categoryId";
        public static final String name = "name";
        public static final String position = "position";
    }
}
