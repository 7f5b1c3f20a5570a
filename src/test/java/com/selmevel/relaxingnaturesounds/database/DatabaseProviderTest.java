/*
 * Exercises DatabaseProvider's query, insert, update, delete and getType under Robolectric. Calls
 * go through a plain DatabaseProvider instance, against rows written by the category, download and
 * favourite helpers of DownloadsRootFragmentTest. Before each test, resetProvider nulls the
 * provider's static helper and context by reflection and reruns onCreate on the instance
 * registered for the wallpaper URI, so each test starts from its own application's database. The
 * column helper turns a cursor into one column's strings and closes it. One test drives a launched
 * MainActivity and checks that its open downloads list follows each write; the others check the
 * raw favourite-categories query, the selections the adapters use and the rejection of unknown
 * URIs.
 */
package com.selmevel.relaxingnaturesounds.database;

import static com.selmevel.relaxingnaturesounds.ui.downloads.DownloadsRootFragmentTest.category;
import static com.selmevel.relaxingnaturesounds.ui.downloads.DownloadsRootFragmentTest.download;
import static com.selmevel.relaxingnaturesounds.ui.downloads.DownloadsRootFragmentTest.drawer;
import static com.selmevel.relaxingnaturesounds.ui.downloads.DownloadsRootFragmentTest.favourite;
import static com.selmevel.relaxingnaturesounds.ui.downloads.DownloadsRootFragmentTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.selmevel.relaxingnaturesounds.Device;
import com.selmevel.relaxingnaturesounds.database.DatabaseContract.CategoriesEntry;
import com.selmevel.relaxingnaturesounds.database.DatabaseContract.WallpaperEntry;
import com.selmevel.relaxingnaturesounds.models.Category;
import com.selmevel.relaxingnaturesounds.models.SoundsItem;
import com.selmevel.relaxingnaturesounds.ui.home.MainActivity;
import com.selmevel.relaxingnaturesounds.utils.CastingUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseProviderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Built directly, so its own onCreate never runs here; it shares the static helper and context
     * that resetProvider refills through the registered provider.
     */
    private final DatabaseProvider dao = new DatabaseProvider();

    /**
     * The provider keeps its helper and context in static fields, set once per process as on a
     * device; each test's new application gets them afresh, as its own process would.
     */
    public static void resetProvider() throws Exception {
        // Nulling both fields before onCreate lets it build them again for the current application
        // instead of keeping the ones an earlier test's application set.
        for (String name : new String[]{"databaseHelper", "context"}) {
            Field field = DatabaseProvider.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        // The client reaches the provider instance registered for the wallpaper URI, whose
        // onCreate fills the static fields; try-with-resources closes the client afterwards.
        try (ContentProviderClient client = RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient(UriHelper.WALLPAPER_URI)) {
            client.getLocalContentProvider().onCreate();
        }
    }

    /** The values of one column, from the first row on; the cursor is closed. */
    public static List<String> column(Cursor cursor, String name) {
        List<String> out = new ArrayList<>();
        // Rewinds first, so rows an earlier read already passed are still collected: in the
        // favourites test, Category(cursor) reads the first row before this runs, and both ids
        // still come back.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) out.add(cursor.getString(cursor.getColumnIndexOrThrow(name)));
        cursor.close();
        return out;
    }

    @Before
    public void setUp() throws Exception {
        resetProvider();
    }

    @After
    public void tearDown() {
        Device.settle(0);
    }

    /** Job 6: the DAO calls reach the tables, the raw URI runs its SQL, the open list reloads. */
    @Test
    public void providerRoutesCallsAndOpenListReloads() throws Exception {
        MainActivity activity = Device.launch().get();
        Category water = category("cat_water", "Water", 1);
        download(activity, water, "wp_rain", "Rain", 2);
        drawer(activity, 1);
        RecyclerView list = page(activity, 0);
        // The first page of the list opened from the drawer starts with the single download, Rain.
        assertEquals(Arrays.asList("Rain"), Device.texts(list));

        SoundsItem stream = new SoundsItem("cat_water", "", "", "Stream", 1, 0, "", "s.ogg", "s.jpg", "", "", "", "", "ogg", "wp_stream", false);
        // Inserted through the provider alone, with no UI call, so the list's change below can
        // only come from this write.
        assertNotNull(dao.insert(UriHelper.WALLPAPER_URI, CastingUtils.getValuesFromSoundItem(activity, stream)));
        // The rows are read only after a wait and a layout pass, so the check covers a reload that
        // finishes after the insert returns.
        Device.settle(200);
        Device.layout(activity);
        assertEquals(Arrays.asList("Stream", "Rain"), Device.texts(list));

        ContentValues rename = new ContentValues();
        rename.put(WallpaperEntry.name, "Brook");
        // The count is 1 because exactly one wallpaper row carries the id wp_stream.
        assertEquals(1, dao.update(UriHelper.WALLPAPER_URI, rename, WallpaperEntry.wallpaperId + "=?", new String[]{"wp_stream"}));
        Device.settle(200);
        Device.layout(activity);
        assertEquals(Arrays.asList("Brook", "Rain"), Device.texts(list));

        favourite(activity, stream, true);
        // The raw URI takes the whole SQL statement in the selection argument, with projection,
        // arguments and sort order left null; only cat_water holds a favourite here.
        assertEquals(Arrays.asList("cat_water"), column(dao.query(UriHelper.RAW_QUERY_URI, null,
                SQLQueries.GET_FAV_CATEGORIES_QUERY, null, null), CategoriesEntry.categoryId));

        // Deleting the row takes Stream out of the open list, leaving Rain alone again.
        assertEquals(1, dao.delete(UriHelper.WALLPAPER_URI, WallpaperEntry.wallpaperId + "=?", new String[]{"wp_stream"}));
        Device.settle(200);
        Device.layout(activity);
        assertEquals(Arrays.asList("Rain"), Device.texts(list));

        ContentValues position = new ContentValues();
        // Position -1 sorts cat_water ahead of the Home category that the launched app already
        // has, as the ascending query below shows.
        position.put(CategoriesEntry.position, -1);
        assertEquals(1, dao.update(UriHelper.CATEGORY_URI, position, CategoriesEntry.categoryId + "=?", new String[]{"cat_water"}));
        assertEquals(Arrays.asList("cat_water", "Home"), column(dao.query(UriHelper.CATEGORY_URI,
                CastingUtils.categorySelectionArray, null, null, CategoriesEntry.position + " ASC"), CategoriesEntry.categoryId));
        // The category row itself is removed as well; the count of 1 shows exactly one matched.
        assertEquals(1, dao.delete(UriHelper.CATEGORY_URI, CategoriesEntry.categoryId + "=?", new String[]{"cat_water"}));
    }

    /** Categories with at least one favourite, each once, by position; the columns Category(Cursor) reads. */
    @Test
    public void favouritesQueryGivesCategoriesHoldingAFavouriteInPositionOrder() throws Exception {
        // Four downloads across three categories: music at 5, water at 1, forest at 2 holding two
        // sounds.
        SoundsItem piano = download(context, category("music", "Music", 5), "m1", "Piano", 0);
        download(context, category("cat_water", "Water", 1), "w1", "Rain", 0);
        SoundsItem birds = download(context, category("cat_forest", "Forest", 2), "f1", "Birds", 0);
        SoundsItem wind = download(context, category("cat_forest", "Forest", 2), "f2", "Wind", 1);
        // Three favourites, two of them in forest, and none in water.
        favourite(context, piano, true);
        favourite(context, birds, true);
        favourite(context, wind, true);

        // The expected result is forest then music: forest appears once despite its two
        // favourites, water is left out, and the rows follow category position 2 before 5.
        Cursor cursor = dao.query(UriHelper.RAW_QUERY_URI, null, SQLQueries.GET_FAV_CATEGORIES_QUERY, null, null);
        // Category(cursor) builds from the first row, which shows the query returns the name and
        // position columns that constructor reads.
        Category first = new Category(cursor);
        assertEquals("Forest", first.getName());
        assertEquals(2, first.getPosition());
        assertEquals(Arrays.asList("cat_forest", "music"), column(cursor, CategoriesEntry.categoryId));

        // Once forest has no favourite left, only music remains in the result.
        favourite(context, birds, false);
        favourite(context, wind, false);
        assertEquals(Arrays.asList("music"), column(dao.query(UriHelper.RAW_QUERY_URI, null,
                SQLQueries.GET_FAV_CATEGORIES_QUERY, null, null), CategoriesEntry.categoryId));
    }

    /** The selections of the Favourites and Downloads tabs, the Downloads tabs and the Home hearts. */
    @Test
    public void adapterSelectionsPickTheirRows() throws Exception {
        Category home = category("Home", "Home", 0);
        // Home gets 0Rain and 1River, water gets w2 (Brook) and then w1 (Drops), music gets m1;
        // the hearts go on 0Rain and w2.
        SoundsItem rain = download(context, home, "0Rain", "Rain", 0);
        download(context, home, "1River", "River", 1);
        SoundsItem brook = download(context, category("cat_water", "Water", 1), "w2", "Brook", 2);
        download(context, category("cat_water", "Water", 1), "w1", "Drops", 1);
        download(context, category("music", "Music", 5), "m1", "Piano", 0);
        favourite(context, rain, true);
        favourite(context, brook, true);
        String[] wallpapers = CastingUtils.wallpapersSelectionArray;
        String byPosition = WallpaperEntry.position + " ASC";

        String favouriteTab = String.format("%s=? and %s=?", WallpaperEntry.categoryId, WallpaperEntry.isFav);
        // The Favourites tab filters on category and isFav = 1, so water gives only w2.
        assertEquals(Arrays.asList("w2"), column(dao.query(UriHelper.WALLPAPER_URI, wallpapers, favouriteTab,
                new String[]{"cat_water", "1"}, byPosition), WallpaperEntry.wallpaperId));
        // The Downloads tab filters on category alone; w1 comes before w2 although w2 was written
        // first, so the order comes from the position sort.
        assertEquals(Arrays.asList("w1", "w2"), column(dao.query(UriHelper.WALLPAPER_URI, wallpapers,
                String.format("%s=?", WallpaperEntry.categoryId), new String[]{"cat_water"}, byPosition), WallpaperEntry.wallpaperId));
        // The Downloads tabs list every category except Home, by position: water at 1, then music
        // at 5.
        assertEquals(Arrays.asList("cat_water", "music"), column(dao.query(UriHelper.CATEGORY_URI, CastingUtils.categorySelectionArray,
                String.format("%s!=?", CategoriesEntry.categoryId), new String[]{"Home"}, CategoriesEntry.position + " ASC"), CategoriesEntry.categoryId));

        String homeHeart = String.format("%s=? and %s=? and %s=?", WallpaperEntry.isFav, WallpaperEntry.categoryId, WallpaperEntry.wallpaperId);
        // A Home heart matches one row only when all three fields match: 0Rain is a favourite, so
        // the count is 1; 1River is not, so it is 0.
        assertEquals(1, dao.query(UriHelper.WALLPAPER_URI, wallpapers, homeHeart, new String[]{"1", "Home", "0Rain"}, WallpaperEntry.position).getCount());
        assertEquals(0, dao.query(UriHelper.WALLPAPER_URI, wallpapers, homeHeart, new String[]{"1", "Home", "1River"}, WallpaperEntry.position).getCount());
    }

    /** Only the wallpaper and category URIs take writes; an unknown URI fails every call, getType always. */
    @Test
    public void unsupportedUrisThrow() {
        // An extra path segment under the raw query URI matches no route, so every call on it
        // throws.
        Uri unknown = UriHelper.RAW_QUERY_URI.buildUpon().appendPath("sounds").build();
        ContentValues values = new ContentValues();
        values.put(WallpaperEntry.wallpaperId, "x");
        assertThrows(UnsupportedOperationException.class, () -> dao.query(unknown, null, null, null, null));
        assertThrows(UnsupportedOperationException.class, () -> dao.insert(unknown, values));
        assertThrows(UnsupportedOperationException.class, () -> dao.update(unknown, values, null, null));
        assertThrows(UnsupportedOperationException.class, () -> dao.delete(unknown, null, null));
        // The raw query URI serves reads only; insert, update and delete on it throw.
        assertThrows(UnsupportedOperationException.class, () -> dao.insert(UriHelper.RAW_QUERY_URI, values));
        assertThrows(UnsupportedOperationException.class, () -> dao.update(UriHelper.RAW_QUERY_URI, values, null, null));
        assertThrows(UnsupportedOperationException.class, () -> dao.delete(UriHelper.RAW_QUERY_URI, null, null));
        // getType throws even for the wallpaper URI, which every other call accepts.
        assertThrows(UnsupportedOperationException.class, () -> dao.getType(UriHelper.WALLPAPER_URI));
    }
}
