/*
 * Tests VideoPlayActivity as opened from the home feed. openFromHome clicks the first row's
 * thumbnail, takes the intent that was started and builds a player from it, and it stores the row
 * in video and the intent in opened for the test body. Tests that need other extras copy opened
 * and replace "path" or "name". Downloads and shares run off the main thread, so the tests wait on
 * the looper, and heldClip gates a clip's response behind a latch to fix the order in which two
 * downloads finish.
 */
package com.hd.videoplayer.blackvideoplayers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hd.videoplayer.blackvideoplayers.onlinevideos.model.VideoData;
import com.hd.videoplayer.blackvideoplayers.onlinevideos.ui.MainActivity;
import com.hd.videoplayer.blackvideoplayers.onlinevideos.ui.VideoPlayActivity;
import com.hd.videoplayer.blackvideoplayers.onlinevideos.videoview.UniversalVideoView;
import com.hd.videoplayer.blackvideoplayers.utilities.Constant;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

public class PlayerTest extends WithServer {
    /**
     * The home row the player was opened for; set by openFromHome.
     */
    private VideoData video;
    /**
     * The intent the thumbnail click started; reused to build a fresh player, or copied with
     * changed extras.
     */
    private Intent opened;

    /** Opens the player from the first home row's thumbnail. */
    private VideoPlayActivity openFromHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.category_recyclerview);
        waitFor(() -> titles(list).size() == 20);
        // Row 0 is always a video, because ad rows start at index 2.
        video = rows(list).get(0);
        rowView(list, 0).findViewById(R.id.video_thumbnail).performClick();
        // Robolectric only records the start, so the player is built from the recorded intent by
        // hand.
        opened = shadowOf(main).getNextStartedActivity();
        return open(opened);
    }

    private static VideoPlayActivity open(Intent intent) {
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        settle();
        return player;
    }

    private static String text(VideoPlayActivity player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    private static RecyclerView related(VideoPlayActivity player) {
        RecyclerView related = player.findViewById(R.id.related_recyclerview);
        // The related adapter is set only after its data arrives.
        waitFor(() -> related.getAdapter() != null);
        return related;
    }

    private static int imageOf(VideoPlayActivity player, int id) {
        // Gives the drawable resource the ImageView was last set from, so icons can be compared
        // with R.drawable ids.
        return shadowOf(((ImageView) player.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static Intent waitForStartedActivity(VideoPlayActivity player) {
        // peek leaves the intent in place while waiting, and the get that follows consumes it, so
        // the next call sees only a later start.
        waitFor(() -> shadowOf(player).peekNextStartedActivity() != null);
        return shadowOf(player).getNextStartedActivity();
    }

    @Test
    public void opensFromAHomeRowWithNameViewsLikesTheVideoAndRelatedVideos() throws Exception {
        VideoPlayActivity player = openFromHome();

        assertEquals(video.getName(), text(player, R.id.video_name));
        // When the player is opened from an intent, the view and like counts end with a space;
        // after a related switch (see the test below) they do not.
        assertEquals(video.getView() + " ", text(player, R.id.txt_view));
        assertEquals(video.getLikes() + " ", text(player, R.id.txt_likes));
        UniversalVideoView videoView = player.findViewById(R.id.VideoView);
        // The first video is given by path, while a related switch sets a URI, so each test reads
        // the matching shadow field.
        assertEquals(video.getVideo_url(), shadowOf(videoView).getVideoPath());
        List<VideoData> rows = rows(related(player));
        List<String> sameCategory = titlesBy("view", "category", video.getCategory());
        // Compared as a list, so the order matters here: related videos share the category and are
        // sorted by views, largest first, up to 20.
        assertEquals(sameCategory.subList(0, Math.min(20, sameCategory.size())), titles(related(player)));
        for (int i = 0; i < rows.size(); i++) {
            assertEquals("row " + i, i % 3 == 2 ? 2 : 0, rows.get(i).getType());
        }
    }

    @Test
    public void fullscreenHidesTheBottomAndShareLayoutsBackLeavesItAndHomeCloses() {
        VideoPlayActivity player = openFromHome();
        View controller = player.findViewById(R.id.media_controller);
        // find accepts the Button as a TextView and matches it by its label.
        find(controller, Button.class, "Fullscreen").performClick();

        assertEquals(View.GONE, player.findViewById(R.id.bottom_layout).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.share_layout).getVisibility());
        assertTrue(find(controller, TextView.class, video.getName()) != null);

        // Back first leaves fullscreen instead of finishing the activity.
        player.onBackPressed();
        assertEquals(View.VISIBLE, player.findViewById(R.id.bottom_layout).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.share_layout).getVisibility());
        assertFalse(player.isFinishing());

        player.findViewById(R.id.home).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void likeAddsOneOncePerVideoAndIsRememberedOnTheNextVisit() {
        VideoPlayActivity player = openFromHome();
        String liked = String.valueOf(Integer.parseInt(video.getLikes()) + 1);
        player.findViewById(R.id.likeLayout).performClick();
        // The second click must not add another like.
        player.findViewById(R.id.likeLayout).performClick();

        assertEquals(liked, text(player, R.id.txt_likes));
        assertEquals(R.drawable.ic_select_like, imageOf(player, R.id.likeImage));
        // A new player built from the same intent still shows the like, so the like is kept beyond
        // the activity instance.
        VideoPlayActivity again = open(opened);
        assertEquals(liked + " ", text(again, R.id.txt_likes));
        assertEquals(R.drawable.ic_select_like, imageOf(again, R.id.likeImage));
    }

    @Test
    public void tappingARelatedVideoSwitchesPlaybackInPlace() {
        VideoPlayActivity player = openFromHome();
        RecyclerView related = related(player);
        // The related list may begin with the video that is already playing, so the next row is
        // taken.
        int position = titles(related).get(0).equals(video.getName()) ? 1 : 0;
        VideoData next = rows(related).get(position);
        rowView(related, position).performClick();

        assertEquals(next.getName(), text(player, R.id.video_name));
        assertEquals(next.getView(), text(player, R.id.txt_view));
        assertEquals(next.getLikes(), text(player, R.id.txt_likes));
        // The download icon is reset to not downloaded for the new video.
        assertEquals(R.drawable.ic_download, imageOf(player, R.id.download_img));
        UniversalVideoView videoView = player.findViewById(R.id.VideoView);
        assertEquals(next.getVideo_url(), shadowOf(videoView).getVideoURIString());
    }

    @Test
    public void downloadShowsTheDownloadedIconThenSaysAlreadyDownloaded() {
        VideoPlayActivity player = openFromHome();
        player.findViewById(R.id.download).performClick();
        // The download thread posts its result to the main looper, so the test waits for the
        // toast.
        waitFor(() -> "Download Succesfully".equals(ShadowToast.getTextOfLatestToast()));

        assertTrue(new File(Environment.getExternalStorageDirectory(), "Black Video Player/" + video.getName() + ".mp4").exists());
        assertEquals(R.drawable.ic_downloaded, imageOf(player, R.id.download_img));
        assertEquals(View.GONE, player.findViewById(R.id.progressbar).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.download_layout).getVisibility());
        // A second click does not download again; it only shows a toast.
        player.findViewById(R.id.download).performClick();
        assertEquals("Already Downloaded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aShareStillDownloadingAfterASwitchToARelatedVideoSharesAndRegistersItsOwnFile() throws Exception {
        openFromHome();
        CountDownLatch shared = new CountDownLatch(1);
        CountDownLatch downloaded = new CountDownLatch(1);
        // The player's own clip is served only after shared opens, so the share's download stays
        // unfinished across the switch and the new download.
        VideoPlayActivity player = open(new Intent(opened).putExtra("path", heldClip(shared)));
        player.findViewById(R.id.share_all).performClick();
        RecyclerView related = related(player);
        int position = titles(related).get(0).equals(video.getName()) ? 1 : 0;
        // This changes the adapter's own entry, so the click plays and downloads the clip held by
        // downloaded.
        rows(related).get(position).setVideo_url(heldClip(downloaded));
        rowView(related, position).performClick();
        player.findViewById(R.id.download).performClick();
        // Only the share's download is released; the download of the related video is still held.
        shared.countDown();

        Intent chooser = waitForStartedActivity(player);
        // The chooser wraps the ACTION_SEND intent, whose stream must still be named after the
        // first video.
        Uri stream = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(video.getName() + ".mp4", stream.getLastPathSegment());
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(player.getContentResolver()).getInsertStatements();
        // The latest MediaStore insert must register the first video's file, not the one for the
        // video now playing.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Black Video Player/" + video.getName() + ".mp4").getPath(),
                inserts.get(inserts.size() - 1).getContentValues().getAsString(MediaStore.Video.Media.DATA));
        // The download of the related video is still held, so its icon stays not downloaded until
        // the gate opens.
        assertEquals(R.drawable.ic_download, imageOf(player, R.id.download_img));
        downloaded.countDown();
        waitFor(() -> imageOf(player, R.id.download_img) == R.drawable.ic_downloaded);
    }

    @Test
    public void aFailedDownloadSaysSoAndBringsBackTheDownloadButton() throws Exception {
        openFromHome();
        // The stub answers this path with an error, so the download thread takes onError.
        VideoPlayActivity player = open(new Intent(opened).putExtra("path", Constant.server + "/gone/clip.mp4"));
        player.findViewById(R.id.download).performClick();
        waitFor(() -> "Download Failed".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(View.GONE, player.findViewById(R.id.progressbar).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.download_layout).getVisibility());
    }

    @Test
    public void eachShareTargetGetsItsIntentOrAskedToInstallTheApp() {
        VideoPlayActivity player = openFromHome();
        player.findViewById(R.id.share_whatsapp).performClick();
        Intent plain = waitForStartedActivity(player);
        assertEquals(Intent.ACTION_SEND, plain.getAction());
        assertNull(plain.getPackage());
        // The clip is shared as a content URI, not a file path.
        assertEquals("content", plain.<android.net.Uri>getParcelableExtra(Intent.EXTRA_STREAM).getScheme());

        player.findViewById(R.id.share_instagram).performClick();
        assertEquals("com.instagram.android", waitForStartedActivity(player).getPackage());
        player.findViewById(R.id.share_all).performClick();
        assertEquals(Intent.ACTION_CHOOSER, waitForStartedActivity(player).getAction());
        player.findViewById(R.id.share_facebook).performClick();
        // None of these apps is installed in Robolectric's package manager, so each asks for
        // installation.
        assertEquals("Install Facebook First", ShadowToast.getTextOfLatestToast());
        player.findViewById(R.id.share_hike).performClick();
        assertEquals("Install Hike First", ShadowToast.getTextOfLatestToast());
        player.findViewById(R.id.share_messenger).performClick();
        assertEquals("Install Facebook Messenger First", ShadowToast.getTextOfLatestToast());

        PackageInfo messenger = new PackageInfo();
        messenger.packageName = "com.facebook.orca";
        shadowOf(player.getPackageManager()).installPackage(messenger);
        for (String activity : new String[]{"ShareActivity", "ShareToThreadActivity"}) {
            ResolveInfo resolveInfo = new ResolveInfo();
            resolveInfo.activityInfo = new ActivityInfo();
            resolveInfo.activityInfo.packageName = "com.facebook.orca";
            resolveInfo.activityInfo.name = "com.facebook.orca." + activity;
            shadowOf(player.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("video/*"), resolveInfo);
        }
        player.findViewById(R.id.share_messenger).performClick();
        Intent chooser = waitForStartedActivity(player);
        assertEquals("com.facebook.orca", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getPackage());
        // Of the two activities, one is the chooser's main target and the other its only initial
        // intent.
        assertEquals(1, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
        // Each click starts exactly one activity.
        assertNull(shadowOf(player).getNextStartedActivity());
    }

    @Test
    public void aNameThatWouldLeaveTheAppFolderIsNotDownloaded() throws Exception {
        openFromHome();
        // This name would put the file one level above the app folder, at the storage root.
        Intent escaping = new Intent(opened).putExtra("name", "../escape");
        VideoPlayActivity player = open(escaping);
        player.findViewById(R.id.download).performClick();
        // No state change marks a refused download, so the test sleeps for any background work and
        // then runs what it posted.
        Thread.sleep(200);
        settle();

        assertFalse(new File(Environment.getExternalStorageDirectory(), "escape.mp4").exists());
        // No toast shows that the download neither succeeded nor failed; it never started.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
