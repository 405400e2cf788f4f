/*
 * Checks that MainActivity starts with a PaginationAdapter on category_recyclerview, and that the
 * tab buttons put a CategoryAdapter in a two-column grid and then a PopularAdapter on the view
 * with that same id.
 */
package com.hd.videoplayer.blackvideoplayers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hd.videoplayer.blackvideoplayers.onlinevideos.adapter.CategoryAdapter;
import com.hd.videoplayer.blackvideoplayers.onlinevideos.adapter.PaginationAdapter;
import com.hd.videoplayer.blackvideoplayers.onlinevideos.adapter.PopularAdapter;
import com.hd.videoplayer.blackvideoplayers.onlinevideos.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends WithServer {

    @Test
    public void startsOnTheHomeFeedAndTabsSwitchToCategoriesAndPopular() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        RecyclerView list = main.findViewById(R.id.category_recyclerview);
        assertTrue(list.getAdapter() instanceof PaginationAdapter);
        // Waits for the home page to load so that the tab switches happen after it.
        waitFor(() -> list.getAdapter().getItemCount() > 0);

        main.findViewById(R.id.tab_category).performClick();
        settle();
        RecyclerView grid = main.findViewById(R.id.category_recyclerview);
        // The category adapter is waited for, while the popular adapter is asserted straight after
        // settle, so that adapter must be in place without waiting for data.
        waitFor(() -> grid.getAdapter() instanceof CategoryAdapter);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        main.findViewById(R.id.tab_popular).performClick();
        settle();
        RecyclerView popular = main.findViewById(R.id.category_recyclerview);
        assertTrue(popular.getAdapter() instanceof PopularAdapter);
    }
}
