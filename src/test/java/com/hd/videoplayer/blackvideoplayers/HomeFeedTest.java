/*
 * These Robolectric tests check MainActivity's home feed against the stub server that WithServer
 * starts. Each test opens the activity and runs the main looper with waitFor until the first 20
 * titles arrive. It then compares the adapter's rows, which rows() reads by reflection, with
 * videos.json sorted through titlesBy. Tests that point the static Constant.server elsewhere need
 * not restore it for later tests, because WithServer's @Before resets it to the stub address.
 */
package com.hd.videoplayer.blackvideoplayers;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hd.videoplayer.blackvideoplayers.onlinevideos.model.VideoData;
import com.hd.videoplayer.blackvideoplayers.onlinevideos.ui.MainActivity;
import com.hd.videoplayer.blackvideoplayers.utilities.Constant;

import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeFeedTest extends WithServer {

    private static MainActivity openHome() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void firstPageShowsTheTwentyNewestWithAdRowsAndViews() throws Exception {
        MainActivity main = openHome();
        RecyclerView list = main.findViewById(R.id.category_recyclerview);
        waitFor(() -> titles(list).size() == 20);

        // titlesBy sorts by the length of _id and then by its text, largest first, so the first 20
        // are the records with the largest ids; sets are compared because this test does not fix
        // the order within the page.
        assertEquals(new HashSet<>(titlesBy("_id", null, null).subList(0, 20)), new HashSet<>(titles(list)));
        List<VideoData> rows = rows(list);
        // An ad row (type 2) follows every two videos, so the rows run 0,0,2 over and over; 20
        // videos need 9 ads, at indices 2, 5, …, 26, which makes 29 rows with no ad after the last
        // video.
        assertEquals(29, rows.size());
        for (int i = 0; i < rows.size(); i++) {
            assertEquals("row " + i, i % 3 == 2 ? 2 : 0, rows.get(i).getType());
        }
        int position = titles(list).indexOf("First Date Status");
        // Video k sits at adapter position k + k/2 because of the ads before it; for example,
        // video 5 comes after ads at 2 and 5, so it is at row 7.
        View row = rowView(list, position + position / 2);
        assertEquals("First Date Status", ((TextView) row.findViewById(R.id.movie_desc)).getText().toString());
        assertEquals("2.5k views", ((TextView) row.findViewById(R.id.txt_views)).getText().toString());
        assertEquals("Love - Romantic", ((TextView) row.findViewById(R.id.txt_category)).getText().toString());
        // The progress bar is expected to be hidden once the first page is in.
        assertEquals(View.GONE, main.findViewById(R.id.progressbar).getVisibility());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageBehindALoadingRowAndKeepsEveryVideo() throws Exception {
        RecyclerView list = openHome().findViewById(R.id.category_recyclerview);
        waitFor(() -> titles(list).size() == 20);

        // Scrolling back a little and then to the end again gives the list a second scroll that
        // reaches the end.
        list.scrollBy(0, 100000);
        list.scrollBy(0, -500);
        list.scrollBy(0, 100000);
        List<VideoData> rows = rows(list);
        // rows() returns the adapter's own list, not a copy, so the same rows are checked again
        // after the page loads; here, exactly one loading row (type 1) must be the last row.
        assertEquals(1, rows.get(rows.size() - 1).getType());
        assertEquals(1, rows.stream().filter(row -> row.getType() == 1).count());
        waitFor(() -> titles(list).size() > 20);

        // The second page brings the count to every record in the data file.
        assertEquals(30, titles(list).size());
        assertEquals(new HashSet<>(titlesBy("_id", null, null)), new HashSet<>(titles(list)));
        // Once the page is in, the loading row is gone and a video row ends the list.
        assertEquals(0, rows.get(rows.size() - 1).getType());
    }

    @Test
    public void aLaterPageThatFailsIsAskedForAgainOnTheNextScroll() throws Exception {
        RecyclerView list = openHome().findViewById(R.id.category_recyclerview);
        waitFor(() -> titles(list).size() == 20);
        String server = Constant.server;
        // Under "/gone" the stub fails the next page request, and the wait ends when the last row
        // is no longer the loading row.
        Constant.server = server + "/gone";
        list.scrollBy(0, 100000);
        waitFor(() -> rows(list).get(rows(list).size() - 1).getType() != 1);

        // The server is restored before the next scroll so that the repeated request for the same
        // page can succeed.
        Constant.server = server;
        list.scrollBy(0, -500);
        list.scrollBy(0, 100000);
        waitFor(() -> titles(list).size() > 20);
        assertEquals(new HashSet<>(titlesBy("_id", null, null)), new HashSet<>(titles(list)));
    }

    @Test
    public void failedRequestHidesTheProgressBarAndAddsNothing() throws Exception {
        // deadAddress returns a port whose socket is already closed, and it is set before the
        // activity opens, so the first request fails.
        Constant.server = deadAddress();
        MainActivity main = openHome();
        waitFor(() -> main.findViewById(R.id.progressbar).getVisibility() == View.GONE);

        RecyclerView list = main.findViewById(R.id.category_recyclerview);
        // Zero items means no ad or loading rows are left behind either.
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
