/*
 * Builds the column lists for querying the wallpaper and category tables, and turns a SoundsItem,
 * alone or with a Category, into ContentValues for the wallpaper table.
 * getValuesFromSoundItemAndCategory writes the category row through the content resolver, then
 * reuses getValuesFromSoundItem and overrides its categoryId column. Beyond the two public static
 * arrays, no state is kept.
 */
package com.selmevel.relaxingnaturesounds.utils;

import android.content.ContentValues;
import android.content.Context;

import com.selmevel.relaxingnaturesounds.database.DatabaseContract.CategoriesEntry;
import com.selmevel.relaxingnaturesounds.database.DatabaseContract.WallpaperEntry;
import com.selmevel.relaxingnaturesounds.database.UriHelper;
import com.selmevel.relaxingnaturesounds.models.Category;
import com.selmevel.relaxingnaturesounds.models.SoundsItem;

/**
 * Projections and ContentValues between the models and the tables: the inverse of
 * SoundsItem(Cursor) and Category(Cursor).
 */
public class CastingUtils {

    /**
     * A cursor queried with this projection returns these eleven columns in this order.
     */
    public static String[] wallpapersSelectionArray = new String[]{
            WallpaperEntry.wallpaperId,
            WallpaperEntry.categoryId,
            WallpaperEntry.name,
            WallpaperEntry.position,
            WallpaperEntry.price,
            WallpaperEntry.soundRaw,
            WallpaperEntry.soundUrlOgg,
            WallpaperEntry.wallpaperUrl,
            WallpaperEntry.type,
            WallpaperEntry.numberOfDownloads,
            WallpaperEntry.isFav
    };

    /**
     * Holds the three category columns that getValuesFromSoundItemAndCategory writes.
     */
    public static String[] categorySelectionArray = new String[]{
            CategoriesEntry.categoryId,
            CategoriesEntry.name,
            CategoriesEntry.position
    };

    public static ContentValues getValuesFromSoundItem(Context context, SoundsItem soundsItem) {
        ContentValues values = new ContentValues();
        // Every column in wallpapersSelectionArray gets a value here, so the result describes a
        // complete wallpaper row.
        values.put(WallpaperEntry.wallpaperId, soundsItem.getWallpaperId());
        values.put(WallpaperEntry.categoryId, soundsItem.getCategoryId());
        values.put(WallpaperEntry.name, soundsItem.getName());
        values.put(WallpaperEntry.position, soundsItem.getPosition());
        values.put(WallpaperEntry.price, soundsItem.getPrice());
        values.put(WallpaperEntry.soundRaw, soundsItem.getSoundRaw());
        values.put(WallpaperEntry.soundUrlOgg, soundsItem.getSoundUrlOgg());
        values.put(WallpaperEntry.wallpaperUrl, soundsItem.getWallpaperUrl());
        values.put(WallpaperEntry.type, soundsItem.getType());
        values.put(WallpaperEntry.numberOfDownloads, soundsItem.getNumberOfDownloads());
        // The boolean is stored as an integer, 1 for a favourite and 0 otherwise.
        values.put(WallpaperEntry.isFav, soundsItem.getFav() ? 1 : 0);
        return values;
    }

    /**
     * The item's values filed under the category's id. The category row is written (or replaced)
     * here, since Downloads, Favourites and the details screen read categories that nothing else
     * stores.
     */
    public static ContentValues getValuesFromSoundItemAndCategory(Context context, SoundsItem soundsItem, Category category) {
        ContentValues categoryValues = new ContentValues();
        categoryValues.put(CategoriesEntry.categoryId, category.getCategoryId());
        categoryValues.put(CategoriesEntry.name, category.getName());
        categoryValues.put(CategoriesEntry.position, category.getPosition());
        // This insert runs before the item's values are built, and it happens even if the caller
        // never stores the returned values.
        context.getContentResolver().insert(UriHelper.CATEGORY_URI, categoryValues);

        ContentValues values = getValuesFromSoundItem(context, soundsItem);
        // This replaces the categoryId that getValuesFromSoundItem put in. For example, an item
        // carrying categoryId "A" and passed with category "B" is filed under "B".
        values.put(WallpaperEntry.categoryId, category.getCategoryId());
        return values;
    }
}
