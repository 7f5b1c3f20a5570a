/*
 * Routes content-provider requests to a shared DatabaseHelper: wallpaper and category tables for
 * query, insert, update and delete, and a raw SQL query for query only. Each operation first makes
 * sure the helper exists, then matches the URI against UriHelper's matcher and dispatches on the
 * code. Any URI without a matching case throws UnsupportedOperationException. Query cursors are
 * registered for change notification on the requested URI, and every write notifies observers of
 * that same URI afterwards. The helper and context are static, so all instances in the process
 * share them.
 */
package com.selmevel.relaxingnaturesounds.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DatabaseProvider extends ContentProvider {
    /**
     * Matcher shared from UriHelper; it yields 200, 300 or 1947 for the registered paths. Any
     * other path gives UriMatcher.NO_MATCH, which falls through to the default case and throws.
     */
    UriMatcher URI_MATCHER = UriHelper.getUriMatcher();

    /**
     * Created once by the first initDatabase call and reused by every later operation.
     */
    private static DatabaseHelper databaseHelper;
    private static Context context;

    @Override
    public boolean onCreate() {
        initDatabase();
        return true;
    }

    /**
     * The null check makes repeated calls cheap. The context is assigned in the same branch, so
     * the context and the helper are always set together.
     */
    private void initDatabase() {
        if (databaseHelper == null) {
            databaseHelper = new DatabaseHelper(getContext());
            context = getContext();
        }
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        Cursor cursor;
        // Every operation calls this before using the helper, so none of them depends on onCreate
        // having already run.
        initDatabase();
        switch (URI_MATCHER.match(uri)) {
            case UriHelper.TABLE_WALLPAPER_CODE:
                cursor = databaseHelper.selectFromWallpaper(projection, selection, selectionArgs, sortOrder);
                break;
            case UriHelper.TABLE_CATEGORY_CODE:
                cursor = databaseHelper.selectFromCategory(projection, selection, selectionArgs, sortOrder);
                break;
            case UriHelper.RAW_QUERY_CODE:
                // The selection string is passed on as the whole SQL statement; projection,
                // selectionArgs and sortOrder are not used for this code.
                cursor = databaseHelper.rawQuery(selection);
                break;
            default:
                throw new UnsupportedOperationException("SELECT uri not supported " + uri);
        }
        // Ties the cursor to this URI, so the notifyChange calls made by insert, delete and update
        // on the same URI reach observers of this cursor.
        cursor.setNotificationUri(context.getContentResolver(), uri);
        // The cursor is positioned on its first row before it is returned; for an empty result
        // this returns false and the cursor is still returned.
        cursor.moveToFirst();
        return cursor;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // Every URI is rejected here, including the registered ones.
        throw new UnsupportedOperationException("TYPE uri not supported " + uri);
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        initDatabase();
        Uri returnUri;
        switch (URI_MATCHER.match(uri)) {
            case UriHelper.TABLE_WALLPAPER_CODE:
                returnUri = databaseHelper.insertWallpaper(values);
                break;
            case UriHelper.TABLE_CATEGORY_CODE:
                returnUri = databaseHelper.insertCategory(values);
                break;
            default:
                throw new UnsupportedOperationException("INSERT uri not supported " + uri);
        }
        // No specific observer is skipped (null), and false means the change is not offered to
        // sync adapters.
        context.getContentResolver().notifyChange(uri, null, false);
        return returnUri;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        int rowsDeleted;
        initDatabase();
        switch (URI_MATCHER.match(uri)) {
            case UriHelper.TABLE_WALLPAPER_CODE:
                // The URI is passed along with the selection, so the helper receives the full
                // request.
                rowsDeleted = databaseHelper.deleteWallpaper(uri, selection, selectionArgs);
                break;
            case UriHelper.TABLE_CATEGORY_CODE:
                rowsDeleted = databaseHelper.deleteCategory(uri, selection, selectionArgs);
                break;
            default:
                throw new UnsupportedOperationException("DELETE uri not supported " + uri);
        }
        context.getContentResolver().notifyChange(uri, null, false);
        return rowsDeleted;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        int rowsUpdated;
        initDatabase();
        switch (URI_MATCHER.match(uri)) {
            case UriHelper.TABLE_WALLPAPER_CODE:
                rowsUpdated = databaseHelper.updateWallpaper(uri, values, selection, selectionArgs);
                break;
            case UriHelper.TABLE_CATEGORY_CODE:
                rowsUpdated = databaseHelper.updateCategory(uri, values, selection, selectionArgs);
                break;
            default:
                throw new UnsupportedOperationException("UPDATE uri not supported " + uri);
        }
        context.getContentResolver().notifyChange(uri, null, false);
        return rowsUpdated;
    }
}
