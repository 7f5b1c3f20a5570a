/*
 * Holds SQL that the helper's single-table query methods can't express, built from the contract's
 * names. The favourites query tests membership with IN rather than joining, so a category holding
 * three favourites still appears once.
 */
package com.selmevel.relaxingnaturesounds.database;

import com.selmevel.relaxingnaturesounds.database.DatabaseContract.CategoriesEntry;
import com.selmevel.relaxingnaturesounds.database.DatabaseContract.WallpaperEntry;

public final class SQLQueries {

    private SQLQueries() {
    }

    /**
     * The category rows (the columns Category(Cursor) reads) that hold at least one favourite, in
     * position order.
     */
    public static final String GET_FAV_CATEGORIES_QUERY = "SELECT " + CategoriesEntry.categoryId + ", "
            + CategoriesEntry.name + ", " + CategoriesEntry.position
            + " FROM " + CategoriesEntry.TABLE_NAME
            + " WHERE " + CategoriesEntry.categoryId + " IN (SELECT " + WallpaperEntry.categoryId
            + " FROM " + WallpaperEntry.TABLE_NAME + " WHERE " + WallpaperEntry.isFav + " = 1)"
            + " ORDER BY " + CategoriesEntry.position + " ASC";
}
