/*
 * Launches MainActivity and checks the Home screen: the title, a grid of 2 columns with 12 adapter
 * items where position 4 is a promotion tile, at least one built-in sound name, and a drawer menu
 * of 6 entries.
 */
package com.selmevel.relaxingnaturesounds.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selmevel.relaxingnaturesounds.Device;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.ui.marketplace.adapter.SoundAdViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The launcher opens Home: the title, the grid of the 10 built-in sounds with 2 promotion tiles, the drawer. */
    @Test
    public void startShowsHomeGrid() {
        MainActivity activity = Device.launch().get();
        Device.layout(activity);

        assertEquals("Home", activity.textView_home_title.getText().toString());
        RecyclerView grid = activity.findViewById(R.id.recyclerView_home_sounds);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(12, grid.getAdapter().getItemCount());
        // Position 4 is a SoundAdViewHolder, so promotion tiles sit among the sounds and not at
        // the end.
        assertTrue(grid.findViewHolderForAdapterPosition(4) instanceof SoundAdViewHolder);
        List<String> texts = Device.texts(grid);
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.wallpaper1)));
        assertEquals(6, activity.list_menu_home.getAdapter().getCount());
    }
}
