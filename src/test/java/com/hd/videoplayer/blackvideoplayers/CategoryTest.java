package com.hd.videoplayer.blackvideoplayers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hd.videoplayer.blackvideoplayers.onlinevideos.ui.CategoryDataActivity;
import com.hd.videoplayer.blackvideoplayers.onlinevideos.ui.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class CategoryTest extends WithServer {

    private static CategoryDataActivity openCategory(String catname, String issubcat) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryDataActivity.class)
                .putExtra("catname", catname).putExtra("issubcat", issubcat);
        return Robolectric.buildActivity(CategoryDataActivity.class, intent).setup().get();
    }

    @Test
    public void gridListsTopLevelCategoriesAndATapOpensThatCategory() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_category).performClick();
        settle();
        RecyclerView grid = main.findViewById(R.id.category_recyclerview);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);

        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            names.add(((TextView) rowView(grid, i)).getText().toString());
        }
        assertEquals(Arrays.asList("Love", "Funny", "Sad"), names);

        rowView(grid, 1).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CategoryDataActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Funny", next.getStringExtra("catname"));
        assertEquals("0", next.getStringExtra("issubcat"));
    }

    @Test
    public void categoryScreenListsItsMostViewedVideosPagesOnAndGoesBack() throws Exception {
        CategoryDataActivity screen = openCategory("Love", "0");
        assertEquals("Love", ((TextView) screen.findViewById(R.id.main_toolbarTitle)).getText().toString());
        RecyclerView list = screen.findViewById(R.id.recycler_catgory);
        waitFor(() -> titles(list).size() == 20);
        List<String> love = titlesBy("view", "category", "Love");
        assertEquals(new HashSet<>(love.subList(0, 20)), new HashSet<>(titles(list)));

        list.scrollBy(0, 100000);
        waitFor(() -> titles(list).size() > 20);
        assertEquals(22, titles(list).size());
        assertEquals(new HashSet<>(love), new HashSet<>(titles(list)));

        find(screen.findViewById(R.id.toolbar), ImageButton.class).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPageOnItsWayIsNotAskedForAgain() throws Exception {
        RecyclerView list = openCategory("Love", "0").findViewById(R.id.recycler_catgory);
        waitFor(() -> titles(list).size() == 20);
        for (int i = 0; i < 2; i++) {
            list.scrollBy(0, -500);
            list.scrollBy(0, 100000);
        }
        waitFor(() -> titles(list).size() > 20);
        for (int i = 0; i < 10; i++) {
            settle();
            Thread.sleep(20);
        }
        assertEquals(22, titles(list).size());
    }

    @Test
    public void subcategoryScreenFiltersOnSubcategory() throws Exception {
        RecyclerView list = openCategory("Breakup", "1").findViewById(R.id.recycler_catgory);
        waitFor(() -> titles(list).size() > 0);

        assertEquals(new HashSet<>(titlesBy("view", "subcategory", "Breakup")), new HashSet<>(titles(list)));
    }

    @Test
    public void offlineNothingIsAskedFor() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        CategoryDataActivity screen = openCategory("Love", "0");
        for (int i = 0; i < 10; i++) {
            settle();
            Thread.sleep(20);
        }

        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.recycler_catgory)).getAdapter().getItemCount());
        assertEquals(View.GONE, screen.findViewById(R.id.progress_catgory).getVisibility());
    }
}
