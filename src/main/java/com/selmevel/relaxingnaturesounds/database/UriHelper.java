/*
 * Builds the content URIs for the wallpaper table, the category table and the raw query, all under
 * one authority, and keeps one static UriMatcher that maps each path to the code DatabaseProvider
 * switches on. The built URIs and the registered paths must stay in step: for example,
 * CATEGORY_URI has the path "relaxwatersounds/category", which matches code 300.
 */
package com.selmevel.relaxingnaturesounds.database;

import android.content.UriMatcher;
import android.net.Uri;

public final class UriHelper {
    // Wallpaper Table
    public static final Uri WALLPAPER_URI = new Uri.Builder()
            .scheme("content")
            .authority("com.selmevel.relaxwatersounds")
            .appendPath("relaxwatersounds")
            .appendPath("wallpaper")
            .build();
    public static final int TABLE_WALLPAPER_CODE = 200;

    // Category Table
    public static final Uri CATEGORY_URI = new Uri.Builder()
            .scheme("content")
            .authority("com.selmevel.relaxwatersounds")
            .appendPath("relaxwatersounds")
            .appendPath("category")
            .build();
    public static final int TABLE_CATEGORY_CODE = 300;

    // Raw Query
    public static final Uri RAW_QUERY_URI = new Uri.Builder()
            .scheme("content")
            .authority("com.selmevel.relaxwatersounds")
            .appendPath("relaxwatersounds")
            .build();
    public static final int RAW_QUERY_CODE = 1947;

    /**
     * A root of NO_MATCH makes every unregistered path return -1.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI("com.selmevel.relaxwatersounds", "relaxwatersounds/wallpaper", TABLE_WALLPAPER_CODE);
        URI_MATCHER.addURI("com.selmevel.relaxwatersounds", "relaxwatersounds/category", TABLE_CATEGORY_CODE);
        // This matches only the bare path "relaxwatersounds", so it does not overlap the two
        // longer table paths.
        URI_MATCHER.addURI("com.selmevel.relaxwatersounds", "relaxwatersounds", RAW_QUERY_CODE);
    }

    /**
     * Returns the same static instance on every call.
     */
    public static UriMatcher getUriMatcher() {
        return URI_MATCHER;
    }
}
