package com.hd.videoplayer.blackvideoplayers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.hd.videoplayer.blackvideoplayers.onlinevideos.adapter.PaginationAdapter;
import com.hd.videoplayer.blackvideoplayers.onlinevideos.adapter.PopularAdapter;
import com.hd.videoplayer.blackvideoplayers.onlinevideos.model.VideoData;
import com.hd.videoplayer.blackvideoplayers.onlinevideos.ui.MainActivity;
import com.hd.videoplayer.blackvideoplayers.utilities.Constant;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DownloadShareTest extends WithServer {
    private static final int DOWNLOAD = 0;
    private static final int SHARE = 1;
    private MainActivity main;

    private RecyclerView open(int tab) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(tab).performClick();
        settle();
        RecyclerView list = main.findViewById(R.id.category_recyclerview);
        waitFor(() -> titles(list).size() == 20);
        return list;
    }

    private static void choose(RecyclerView list, int position, int item) {
        rowView(list, position).findViewById(R.id.more).performClick();
        chooseMenuItem(item);
    }

    private static File saved(String name) {
        return new File(Environment.getExternalStorageDirectory(), "Black Video Player/" + name + ".mp4");
    }

    private static VideoData video(String name, String videoUrl) {
        VideoData video = new VideoData();
        video.setName(name);
        video.setView("10");
        video.setVideo_url(videoUrl);
        return video;
    }

    private Intent waitForStartedActivity() {
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void downloadSavesTheServedVideoRatesAndRegistersItThenSaysAlreadyDownloaded() throws Exception {
        RecyclerView list = open(R.id.tab_home);
        VideoData video = rows(list).get(0);
        choose(list, 0, DOWNLOAD);
        waitFor(() -> "Download Succesfully".equals(ShadowToast.getTextOfLatestToast()));

        File file = saved(video.getName());
        String clip = Uri.parse(video.getVideo_url()).getLastPathSegment();
        assertArrayEquals(Files.readAllBytes(DATA.resolve("media/" + clip)), Files.readAllBytes(file.toPath()));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Constant.anydownload);
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(file.getPath(), shadowOf(app.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.Video.Media.DATA));
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertFalse(video.isDownloading());

        choose(list, 0, DOWNLOAD);
        assertEquals("Already Downloaded", ShadowToast.getTextOfLatestToast());
        assertEquals(Intent.ACTION_CHOOSER, waitForStartedActivity().getAction());
    }

    @Test
    public void shareDownloadsThenOpensTheChooserWithTheFilesContentUri() {
        RecyclerView list = open(R.id.tab_popular);
        VideoData video = rows(list).get(1);
        choose(list, 1, SHARE);

        Intent chooser = waitForStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri stream = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.hd.videoplayer.blackvideoplayers.provider", stream.getAuthority());
        assertTrue(saved(video.getName()).exists());
    }

    @Test
    public void aShareStillRunningWhenAnotherRowDownloadsSharesItsOwnFile() throws Exception {
        for (int tab : new int[]{R.id.tab_home, R.id.tab_popular}) {
            ShadowToast.reset();
            CountDownLatch gate = new CountDownLatch(1);
            RecyclerView list = open(tab);
            List<VideoData> two = Arrays.asList(video("Held " + tab, heldClip(gate)),
                    video("Plain " + tab, Constant.server + "/media/clip2.mp4"));
            if (list.getAdapter() instanceof PaginationAdapter) {
                ((PaginationAdapter) list.getAdapter()).addAll(two);
            } else {
                ((PopularAdapter) list.getAdapter()).addAll(two);
            }
            int last = rows(list).size() - 1;
            choose(list, last - 1, SHARE);
            choose(list, last, DOWNLOAD);
            waitFor(() -> "Download Succesfully".equals(ShadowToast.getTextOfLatestToast()));
            gate.countDown();

            Intent chooser = waitForStartedActivity();
            Uri stream = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("Held " + tab + ".mp4", stream.getLastPathSegment());
        }
    }

    @Test
    public void titlesWithSlashesAreSavedInTheAppFolderOrRefused() throws Exception {
        RecyclerView home = open(R.id.tab_home);
        String clip = Constant.server + "/media/clip2.mp4";
        ((PaginationAdapter) home.getAdapter()).addAll(Collections.singletonList(video("Sunset/Beach", clip)));
        choose(home, rows(home).size() - 1, DOWNLOAD);
        waitFor(() -> saved("Sunset_Beach").exists());

        RecyclerView popular = open(R.id.tab_popular);
        ((PopularAdapter) popular.getAdapter()).addAll(Collections.singletonList(video("../escape", clip)));
        choose(popular, rows(popular).size() - 1, DOWNLOAD);
        Thread.sleep(200);
        settle();
        assertFalse(new File(Environment.getExternalStorageDirectory(), "escape.mp4").exists());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void failedDownloadClearsTheRowsDownloadingFlag() throws Exception {
        RecyclerView list = open(R.id.tab_popular);
        VideoData video = video("Never Arrives", deadAddress() + "/media/clip1.mp4");
        ((PopularAdapter) list.getAdapter()).addAll(Collections.singletonList(video));
        choose(list, rows(list).size() - 1, DOWNLOAD);

        waitFor(() -> !video.isDownloading());
        assertFalse(saved("Never Arrives").exists());
    }
}
