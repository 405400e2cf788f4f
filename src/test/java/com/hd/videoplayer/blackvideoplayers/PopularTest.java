/*
 * Checks the popular tab, which lists videos by the view field, largest first, in exact order and
 * loads more on scroll, and checks that a failed first page shows a retry row that loads it again.
 */
package com.hd.videoplayer.blackvideoplayers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hd.videoplayer.blackvideoplayers.onlinevideos.ui.MainActivity;
import com.hd.videoplayer.blackvideoplayers.utilities.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PopularTest extends WithServer {

    private static RecyclerView openPopular() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_popular).performClick();
        settle();
        return main.findViewById(R.id.category_recyclerview);
    }

    @Test
    public void listsTheMostViewedFirstAndPagesOn() throws Exception {
        RecyclerView list = openPopular();
        waitFor(() -> titles(list).size() == 20);
        // titlesBy compares the length first and then the text, which orders whole numbers with
        // different digit counts by value.
        assertEquals(titlesBy("view", null, null).subList(0, 20), titles(list));

        list.scrollBy(0, 100000);
        waitFor(() -> titles(list).size() > 20);
        assertEquals(titlesBy("view", null, null), titles(list));
    }

    @Test
    public void failedPageShowsTheRetryRowAndRetryLoadsThatPage() throws Exception {
        String server = Constant.server;
        Constant.server = deadAddress();
        RecyclerView list = openPopular();
        // With the first page failed, the only row is the error row.
        waitFor(() -> list.getAdapter().getItemCount() == 1
                && rowView(list, 0).findViewById(R.id.loadmore_errorlayout).getVisibility() == View.VISIBLE);
        View retryRow = rowView(list, 0);
        assertNotEquals("", ((TextView) retryRow.findViewById(R.id.loadmore_errortxt)).getText().toString());

        // The working server is restored before retry, so the retried request for the same page
        // succeeds.
        Constant.server = server;
        retryRow.findViewById(R.id.loadmore_retry).performClick();
        waitFor(() -> titles(list).size() == 20);
        assertEquals(titlesBy("view", null, null).subList(0, 20), titles(list));
    }
}
