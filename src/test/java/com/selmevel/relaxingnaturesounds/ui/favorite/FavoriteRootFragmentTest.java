/*
 * Drives MainActivity through Robolectric to check favourites: the heart on a Home grid row, and
 * the favourites screen opened from drawer row 3. The test reads back the toasts, the selected
 * state of the heart icon, the favourite rows in the content provider, and the tabs and pages of
 * that screen. Categories, downloads, favourite flags, drawer taps, tab titles and pages all come
 * from static helpers of DownloadsRootFragmentTest, so the two tests share one set of fixtures.
 * Each test starts from a reset provider and settles the device after it ends.
 */
package com.selmevel.relaxingnaturesounds.ui.favorite;

import static com.selmevel.relaxingnaturesounds.database.DatabaseProviderTest.column;
import static com.selmevel.relaxingnaturesounds.ui.downloads.DownloadsRootFragmentTest.category;
import static com.selmevel.relaxingnaturesounds.ui.downloads.DownloadsRootFragmentTest.download;
import static com.selmevel.relaxingnaturesounds.ui.downloads.DownloadsRootFragmentTest.drawer;
import static com.selmevel.relaxingnaturesounds.ui.downloads.DownloadsRootFragmentTest.favourite;
import static com.selmevel.relaxingnaturesounds.ui.downloads.DownloadsRootFragmentTest.page;
import static com.selmevel.relaxingnaturesounds.ui.downloads.DownloadsRootFragmentTest.tabs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selmevel.relaxingnaturesounds.Device;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.database.DatabaseContract.WallpaperEntry;
import com.selmevel.relaxingnaturesounds.database.DatabaseProviderTest;
import com.selmevel.relaxingnaturesounds.database.UriHelper;
import com.selmevel.relaxingnaturesounds.models.Category;
import com.selmevel.relaxingnaturesounds.models.SoundsItem;
import com.selmevel.relaxingnaturesounds.ui.home.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavoriteRootFragmentTest {

    /**
     * Returns the wallpaperId of every wallpaper row whose isFav column is "1", sorted by
     * position, so assertions see favourites in their stored order; an empty list means nothing is
     * marked.
     */
    private static List<String> favourites(MainActivity activity) {
        return column(activity.getContentResolver().query(UriHelper.WALLPAPER_URI, null,
                WallpaperEntry.isFav + "=?", new String[]{"1"}, WallpaperEntry.position), WallpaperEntry.wallpaperId);
    }

    /**
     * The view holder exists only for a row that has been laid out, so callers run Device.layout
     * first; a row that is off screen or not yet bound makes this throw a NullPointerException.
     */
    private static View homeHeart(MainActivity activity, int position) {
        RecyclerView grid = activity.findViewById(R.id.recyclerView_home_sounds);
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.frame_item_fav);
    }

    @Before
    public void setUp() throws Exception {
        // The provider is shared by the whole process, so it is reset here to keep favourites from
        // an earlier test out of this one.
        DatabaseProviderTest.resetProvider();
    }

    @After
    public void tearDown() {
        // Lets work queued by the test run before the next test starts.
        Device.settle(0);
    }

    /** Job 2: the heart on a Home row stores the favourite, shows it and toasts; a second tap undoes it. */
    @Test
    public void homeHeartMarksAndUnmarksFavourite() {
        MainActivity activity = Device.launch().get();
        // The grid is settled and laid out before any row is looked up, because view holders only
        // exist after layout.
        Device.settle(300);
        Device.layout(activity);
        View heart = homeHeart(activity, 1);
        heart.performClick();
        assertEquals(activity.getString(R.string.added_to_favorites), ShadowToast.getTextOfLatestToast());
        assertTrue(heart.findViewById(R.id.img_item_fav).isSelected());
        // Adapter position 1 of Home is stored under an id built from "1" and the wallpaper2
        // string, and the assertion builds the same id.
        assertEquals(Arrays.asList("1" + activity.getString(R.string.wallpaper2)), favourites(activity));

        heart.performClick();
        assertEquals(activity.getString(R.string.removed_from_favorites), ShadowToast.getTextOfLatestToast());
        assertFalse(heart.findViewById(R.id.img_item_fav).isSelected());
        // The second tap deletes the flag, so no favourite rows are left in the provider.
        assertEquals(Collections.emptyList(), favourites(activity));
    }

    /** Job 3: "No Favorites" at first; then a tab per category holding favourites, rows by position with their controls; unmarking a row there drops it. */
    @Test
    public void favouritesScreenListsFavouritesPerCategory() throws Exception {
        MainActivity activity = Device.launch().get();
        Category water = category("cat_water", "Water", 1);
        // The downloads are added in an order that differs from their positions (2, 1, 0), so the
        // later checks prove the rows are sorted by position and not by insertion order.
        SoundsItem drops = download(activity, water, "w2", "Drops", 2);
        SoundsItem brook = download(activity, water, "w1", "Brook", 1);
        download(activity, water, "w0", "Spray", 0);
        drawer(activity, 3);
        // Nothing is marked yet, so the screen shows its "No Favorites" text instead of tabs.
        assertTrue(Device.texts(activity.getWindow().getDecorView()).contains("No Favorites"));

        drawer(activity, 0);
        // Grid rows 3 and 1 are marked in that order, while the Home page below lists wallpaper2
        // before wallpaper4, which again shows sorting by position rather than by tap order.
        homeHeart(activity, 3).performClick();
        homeHeart(activity, 1).performClick();
        // Spray is never marked, so the Water tab should hold only Drops and Brook.
        favourite(activity, drops, true);
        favourite(activity, brook, true);
        drawer(activity, 3);
        // A category gets a tab only while it holds at least one favourite; the built-in sounds
        // appear under a tab named Home.
        assertEquals(Arrays.asList("Home", "Water"), tabs(activity));
        assertEquals(Arrays.asList(activity.getString(R.string.wallpaper2), activity.getString(R.string.wallpaper4)), Device.texts(page(activity, 0)));
        RecyclerView waterList = page(activity, 1);
        // Brook (position 1) comes before Drops (position 2), even though Drops was downloaded
        // first.
        assertEquals(Arrays.asList("Brook", "Drops"), Device.texts(waterList));
        View row = waterList.findViewHolderForAdapterPosition(0).itemView;
        // Each favourite row shows the play, volume and heart controls, just as on Home.
        for (int id : new int[]{R.id.imageView_homeSoundItem_play, R.id.imageView_homeSoundItem_volume, R.id.frame_item_fav})
            assertTrue(row.findViewById(id).isShown());
        assertTrue(row.findViewById(R.id.img_item_fav).isSelected());

        // Unmarking from this screen removes the row; settling and laying out are needed before
        // the list shows one row fewer.
        row.findViewById(R.id.frame_item_fav).performClick();
        Device.settle(200);
        Device.layout(activity);
        assertEquals(activity.getString(R.string.removed_from_favorites), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Drops"), Device.texts(waterList));
    }

    /** The same screen, back from the background, follows the favourites: tabs hide the label, each tab shows its own category, and the label clears the emptied tabs. */
    @Test
    public void favouritesScreenFollowsChangesWhenItReturns() throws Exception {
        ActivityController<MainActivity> controller = Device.launch();
        MainActivity activity = controller.get();
        // Water has category position 2 and Air has position 1; the tab order checked below
        // follows these positions.
        SoundsItem drops = download(activity, category("cat_water", "Water", 2), "w1", "Drops", 0);
        SoundsItem wind = download(activity, category("cat_air", "Air", 1), "a1", "Wind", 0);
        drawer(activity, 3);
        // This label is the empty-state text of the categories pager; it must hide while any tab
        // exists.
        View label = activity.findViewById(R.id.textView_categoriesViewPager_noItemFound);

        favourite(activity, drops, true);
        // The favourite is changed behind the open screen, and the screen is only checked after a
        // pause and resume, the path by which it reloads.
        controller.pause().resume();
        Device.settle(300);
        Device.layout(activity);
        assertFalse(label.isShown());
        assertEquals(Arrays.asList("Water"), tabs(activity));

        favourite(activity, wind, true);
        controller.pause().resume();
        Device.settle(300);
        Device.layout(activity);
        // Air sorts before Water by category position, and each page holds only its own category's
        // sound.
        assertEquals(Arrays.asList("Air", "Water"), tabs(activity));
        assertEquals(Arrays.asList("Wind"), Device.texts(page(activity, 0)));
        assertEquals(Arrays.asList("Drops"), Device.texts(page(activity, 1)));

        favourite(activity, drops, false);
        favourite(activity, wind, false);
        controller.pause().resume();
        Device.settle(300);
        // Once both flags are cleared, the label shows again and every tab is removed.
        assertTrue(label.isShown());
        assertEquals(Collections.emptyList(), tabs(activity));
    }
}
