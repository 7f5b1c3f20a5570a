/*
 * Creates the two tables on first open and wraps every read, insert, delete and update on them,
 * all through getWritableDatabase. Inserts replace a row whose unique id already exists and report
 * the result as a content Uri, or null when SQLite returns -1. Deleting wallpaper rows also prunes
 * the categories table, so a category row lasts only while some wallpaper row names it. The Uri
 * parameters of delete and update are not read; selection and its arguments alone pick the rows.
 */
package com.selmevel.relaxingnaturesounds.database;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.selmevel.relaxingnaturesounds.BuildConfig;
import com.selmevel.relaxingnaturesounds.database.DatabaseContract.CategoriesEntry;
import com.selmevel.relaxingnaturesounds.database.DatabaseContract.WallpaperEntry;

/**
 * SQLite behind DatabaseProvider. All calls share the one connection of getWritableDatabase, which
 * SQLite serialises, so worker threads and the main thread may call in at the same time.
 */
class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * SQLiteOpenHelper compares this with the version stored in the database file; a higher value
     * routes existing installs through onUpgrade instead of onCreate.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * The file name comes from the build config; a null cursor factory gives the default cursors.
     */
    DatabaseHelper(Context context) {
        super(context, BuildConfig.DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A second insert of the same wallpaperId or categoryId replaces the row (see insert*).
        db.execSQL("CREATE TABLE " + WallpaperEntry.TABLE_NAME + " ("
                + WallpaperEntry.wallpaperId + " TEXT NOT NULL UNIQUE, "
                + WallpaperEntry.categoryId + " TEXT, "
                + WallpaperEntry.name + " TEXT, "
                + WallpaperEntry.position + " INTEGER DEFAULT 0, "
                + WallpaperEntry.price + " REAL DEFAULT 0, "
                + WallpaperEntry.soundRaw + " TEXT, "
                + WallpaperEntry.soundUrlOgg + " TEXT, "
                + WallpaperEntry.wallpaperUrl + " TEXT, "
                + WallpaperEntry.type + " TEXT, "
                + WallpaperEntry.numberOfDownloads + " INTEGER DEFAULT 0, "
                + WallpaperEntry.isFav + " INTEGER DEFAULT 0)");
        // Categories are stored apart from their wallpapers and linked only by matching
        // categoryId, as the pruning in deleteWallpaper and the favourites query rely on.
        db.execSQL("CREATE TABLE " + CategoriesEntry.TABLE_NAME + " ("
                + CategoriesEntry.categoryId + " TEXT NOT NULL UNIQUE, "
                + CategoriesEntry.name + " TEXT, "
                + CategoriesEntry.position + " INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }

    /**
     * A null projection returns every column, which SoundsItem(Cursor) needs, as it looks up each
     * column by name and throws if one is missing.
     */
    Cursor selectFromWallpaper(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return getWritableDatabase().query(WallpaperEntry.TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
    }

    Cursor selectFromCategory(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return getWritableDatabase().query(CategoriesEntry.TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
    }

    /**
     * Takes no bound arguments, so it suits fixed SQL such as SQLQueries.GET_FAV_CATEGORIES_QUERY;
     * the caller closes the returned cursor.
     */
    Cursor rawQuery(String sql) {
        return getWritableDatabase().rawQuery(sql, null);
    }

    Uri insertWallpaper(ContentValues values) {
        // CONFLICT_REPLACE deletes the old row with the same wallpaperId and inserts a fresh one,
        // so a column left out of values takes its default (isFav goes back to 0) instead of
        // keeping the stored value.
        long id = getWritableDatabase().insertWithOnConflict(WallpaperEntry.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        // The appended id is the SQLite rowid, not wallpaperId, and a replaced row may get a new
        // rowid.
        return id == -1 ? null : ContentUris.withAppendedId(UriHelper.WALLPAPER_URI, id);
    }

    Uri insertCategory(ContentValues values) {
        long id = getWritableDatabase().insertWithOnConflict(CategoriesEntry.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        return id == -1 ? null : ContentUris.withAppendedId(UriHelper.CATEGORY_URI, id);
    }

    /**
     * Also drops the categories left without any row, so Downloads lists only categories that still
     * hold something.
     */
    int deleteWallpaper(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = getWritableDatabase();
        // Counted before the pruning below, so the result reports wallpaper rows only.
        int count = db.delete(WallpaperEntry.TABLE_NAME, selection, selectionArgs);
        // The IS NOT NULL filter matters: NOT IN against a list holding a NULL matches nothing,
        // which would keep every category. Example: deleting the last row of category c1 leaves no
        // wallpaper with c1, so the c1 row goes.
        db.delete(CategoriesEntry.TABLE_NAME, CategoriesEntry.categoryId + " NOT IN (SELECT "
                + WallpaperEntry.categoryId + " FROM " + WallpaperEntry.TABLE_NAME
                + " WHERE " + WallpaperEntry.categoryId + " IS NOT NULL)", null);
        return count;
    }

    /**
     * Unlike deleteWallpaper, this leaves the wallpaper rows of a deleted category in place.
     */
    int deleteCategory(Uri uri, String selection, String[] selectionArgs) {
        return getWritableDatabase().delete(CategoriesEntry.TABLE_NAME, selection, selectionArgs);
    }

    /**
     * Updates in place, so columns absent from values keep their stored values, unlike the replace
     * done by insertWallpaper.
     */
    int updateWallpaper(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return getWritableDatabase().update(WallpaperEntry.TABLE_NAME, values, selection, selectionArgs);
    }

    int updateCategory(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return getWritableDatabase().update(CategoriesEntry.TABLE_NAME, values, selection, selectionArgs);
    }
}
