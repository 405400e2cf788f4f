/*
 * Plays an online video passed in by intent extras and shows its view and like counts. It also
 * lists related videos fetched from a JSON API and lets the user download the video to an app
 * folder on external storage or share it to a chosen app. onCreate reads the extras, then init
 * binds views, starts playback after layout and requests related items; setdata shows the title
 * and click wires the download and share buttons. Downloads run through PRDownloader and, when a
 * share was requested, end by calling shareVideo for the saved file. Picking a related item in
 * onitemClick swaps the playing video in place, and the fields name and VideoURL then describe
 * that new video.
 */
package com.hd.videoplayer.blackvideoplayers.onlinevideos.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.downloader.Progress;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.hd.videoplayer.blackvideoplayers.InterstitialAdclass;
import com.hd.videoplayer.blackvideoplayers.R;
import com.hd.videoplayer.blackvideoplayers.onlinevideos.adapter.RelatedVideoAdapter;
import com.hd.videoplayer.blackvideoplayers.onlinevideos.model.VideoData;
import com.hd.videoplayer.blackvideoplayers.onlinevideos.other.HorizontalProgressView;
import com.hd.videoplayer.blackvideoplayers.onlinevideos.videoview.UniversalMediaController;
import com.hd.videoplayer.blackvideoplayers.onlinevideos.videoview.UniversalVideoView;
import com.hd.videoplayer.blackvideoplayers.utilities.Constant;
import com.hd.videoplayer.blackvideoplayers.utilities.Database;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives three kinds of callback: playback and scale events from the video view, the media
 * controller's back press, and taps in the related-video list.
 */
public class VideoPlayActivity extends AppCompatActivity implements UniversalVideoView.VideoViewCallback, UniversalMediaController.onbackclick, RelatedVideoAdapter.onItemClick {
    private ImageView download_img, share_whatsapp, share_instagram, share_messenger, share_facebook, share_all, share_hike, menu, video_thubnail, imag_back;
    private ImageView likeImage;
    private LinearLayout layout_download, download, whatsapp_share, likeLayout;
    /**
     * Uri of the current download target: a FileProvider content Uri on Android 7.0 and later,
     * otherwise a file Uri. downloadVideo rewrites it on each call.
     */
    Uri fromFile;
    /**
     * Whether Database holds a like record for the current name; it is re-read before each like
     * tap and on each related-item switch.
     */
    private boolean likeVideo;
    private TextView video_name, txt_view, txt_likes;
    private HorizontalProgressView progressbar;
    private RelativeLayout layout_video_thumbnail;
    private RelativeLayout download_layout;
    private RecyclerView related_recyclerview;
    private LinearLayout mBottomLayout;
    /**
     * Last target built by downloadVideo: first the app folder, then the .mp4 file inside it.
     */
    File file;
    private ImageView home, more;

    // banner ads
    private AdView facebookadView;
    private com.google.android.gms.ads.AdView mAdView;

    /**
     * Asks the media scanner to index one file. The null MIME array lets the scanner infer the
     * type from the file extension, and MediaScanListener only logs the result.
     */
    public static void scanMediaFile(Context context, File mediaFile) {
        MediaScannerConnection.scanFile(context, new String[]{mediaFile.getAbsolutePath()},
                null, new MediaScanListener());
    }

    static {
        // Runs when the class is first initialized. If the library can't be found, class
        // initialization fails with UnsatisfiedLinkError and the activity cannot start.
        System.loadLibrary("native-lib");
    }

    private ImageView video_play;
    /**
     * Height in pixels of the video area outside fullscreen, taken from the "size" extra with 599
     * as the fallback.
     */
    private int cachedHeight;
    /**
     * Replaced by the "path" extra in onCreate and onNewIntent, and by a related item's video_url
     * in onitemClick.
     */
    String VideoURL = "http://media.example/videos/sample.3gp";
    String name = null;
    /**
     * "1" makes getRelatedItem filter by subcategory, and any other string filters by category. It
     * is set only in onCreate.
     */
    String issubcat = "0";
    /**
     * Target code handed to shareVideo. Each share button sets it just before sharing or
     * downloading.
     */
    public int share_number = 1;
    /**
     * True when the last button pressed asked for a share rather than a plain download;
     * downloadVideo reads it to choose between a toast and sharing.
     */
    public boolean isShare = false;
    String downloadPath;
    private LinearLayout share_layout;
    UniversalVideoView videoview;
    UniversalMediaController mMediaController;
    View mVideoLayout;
    LinearLayout linearLayout;
    /**
     * Path loaded into the thumbnail one second after init. It is copied from VideoURL only in
     * onCreate and onNewIntent, not in onitemClick.
     */
    String glidepath;
    /**
     * Pieces of name split at each dot, set in init.
     */
    private String[] separated;
    private RelatedVideoAdapter relatedVideoAdapter;
    /**
     * Related items from the last successful response. Each response builds a new list rather than
     * appending to the old one.
     */
    private ArrayList<VideoData> videoDatas = new ArrayList<>();
    private ArrayList<VideoData> allFileDatas = new ArrayList<>();
    /**
     * Scratch values for JSON parsing in AsynchronouseData. They persist from one item to the
     * next, so a key missing from one item keeps the previous item's value.
     */
    private String id = "", title = "", url = "", category = "", subcategory = "", likes = "", views = "", video_url = "", image_url = "", updated_date = "";
    /**
     * Read from the "position" extra, with 0 as the default.
     */
    int position;
    /**
     * Item this screen was opened with. Its category drives every related-items request, and its
     * counts fill the labels in init.
     */
    private VideoData videoData;

    /**
     * Subject and text attached only by the three package-filtered share helpers, used for targets
     * 3, 4 and 5.
     */
    public static final String subject = "Download Videos for WhatsApp status";
    public static final String text = "Download Videos for WhatsApp status\n";

    private static void shareFacebook(Activity context, Uri videoUri, String subject,
                                      String text) {
        List<Intent> yayIntents = new ArrayList<Intent>();
        if (appInstalledOrNot(context, "com.facebook.katana")) {
            PackageManager packageManager = context.getPackageManager();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("video/*");
            // Lists every activity that accepts a video ACTION_SEND; only those from the target
            // package survive the filter below.
            List<ResolveInfo> resInfo = packageManager.queryIntentActivities(shareIntent, 0);
            for (int i = 0; i < resInfo.size(); i++) {
                ResolveInfo ri = resInfo.get(i);
                String packageName = ri.activityInfo.packageName;
                Log.i("Package Name", packageName);
                if (packageName.contains("com.facebook.katana")) {
                    Intent intent = new Intent();
                    // Component, action, type and package together pin each intent to one activity
                    // inside the target app.
                    intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("video/*");
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    intent.putExtra(Intent.EXTRA_STREAM, videoUri);
                    intent.setPackage(packageName);
                    yayIntents.add(intent);
                }
            }
            if (yayIntents.isEmpty()) {
                System.out.println("Do not Have Intent");
            } else {
                System.out.println("Have Intent");
                // remove(0) makes the first intent the chooser's main target so it isn't listed
                // twice. For example, three matches give one main target plus two initial intents.
                Intent chooserIntent = Intent.createChooser(yayIntents.remove(0), "Choose app to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, yayIntents.toArray(new Parcelable[]{}));
                context.startActivity(chooserIntent);
            }
        } else {
            Toast.makeText(context, "Install Facebook First", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Same flow as shareFacebook with a different package filter and a different toast text.
     */
    private static void shareHike(Activity context, Uri videoUri, String subject,
                                  String text) {
        List<Intent> yayIntents = new ArrayList<Intent>();
        if (appInstalledOrNot(context, "com.bsb.hike")) {
            PackageManager packageManager = context.getPackageManager();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("video/*");
            List<ResolveInfo> resInfo = packageManager.queryIntentActivities(shareIntent, 0);
            for (int i = 0; i < resInfo.size(); i++) {
                ResolveInfo ri = resInfo.get(i);
                String packageName = ri.activityInfo.packageName;
                Log.i("Package Name", packageName);
                if (packageName.contains("com.bsb.hike")) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("video/*");
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    intent.putExtra(Intent.EXTRA_STREAM, videoUri);
                    intent.setPackage(packageName);
                    yayIntents.add(intent);
                }
            }
            if (yayIntents.isEmpty()) {
                System.out.println("Do not Have Intent");
            } else {
                System.out.println("Have Intent");
                Intent chooserIntent = Intent.createChooser(yayIntents.remove(0), "Choose app to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, yayIntents.toArray(new Parcelable[]{}));
                context.startActivity(chooserIntent);
            }


        } else {
            Toast.makeText(context, "Install Hike First", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as shareFacebook, filtered on the messenger package, with its own toast text.
     */
    private static void shareMessenger(Activity context, Uri videoUri, String subject,
                                       String text) {
        List<Intent> yayIntents = new ArrayList<Intent>();
        if (appInstalledOrNot(context, "com.facebook.orca")) {
            PackageManager packageManager = context.getPackageManager();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("video/*");
            List<ResolveInfo> resInfo = packageManager.queryIntentActivities(shareIntent, 0);
            for (int i = 0; i < resInfo.size(); i++) {
                ResolveInfo ri = resInfo.get(i);
                String packageName = ri.activityInfo.packageName;
                Log.i("Package Name", packageName);
                if (packageName.contains("com.facebook.orca")) {

                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("video/*");
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    intent.putExtra(Intent.EXTRA_STREAM, videoUri);
                    intent.setPackage(packageName);
                    yayIntents.add(intent);
                }
            }
            if (yayIntents.isEmpty()) {
                System.out.println("Do not Have Intent");
            } else {
                System.out.println("Have Intent");
                Intent chooserIntent = Intent.createChooser(yayIntents.remove(0), "Choose app to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, yayIntents.toArray(new Parcelable[]{}));
                context.startActivity(chooserIntent);
            }


        } else {
            Toast.makeText(context, "Install Facebook Messenger First", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Resolves both paths with getCanonicalPath, which removes ".." segments and follows links,
     * then checks the prefix. Appending the separator stops a sibling such as "/x/AppOther/a.mp4"
     * from matching the folder "/x/App". For example, the name "../b" gives "/x/App/../b.mp4",
     * which resolves to "/x/b.mp4" and fails the check. Any IOException counts as outside the
     * folder.
     */
    private static boolean isInsideFolder(File folder, File candidate) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return candidate.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package isn't visible to this app. That
     * case prints the stack trace and returns false.
     */
    public static boolean appInstalledOrNot(Context context, String uri) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(uri, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads the extras before init because init reads name, videoData and cachedHeight. init also
     * binds the views that setdata and click use, so the three calls must stay in this order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar. backclick and onBackPressed add the same flag again after
        // fullscreen video ends.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_play);
        position = getIntent().getIntExtra("position", 0);
        VideoURL = getIntent().getStringExtra("path");
        issubcat = getIntent().getStringExtra("issubcat");
        glidepath = VideoURL;
        name = getIntent().getStringExtra("name");
        videoData = (VideoData) getIntent().getSerializableExtra("data");
        cachedHeight = getIntent().getIntExtra("size", 599);
        init();
        setdata();
        click();

        // Shows the shared interstitial only if it has already loaded; nothing waits for it
        // otherwise.
        if (InterstitialAdclass.interstitialAd.isAdLoaded()) {
            InterstitialAdclass.interstitialAd.show();
        }
        showfacebookBannerAd();
        showBannerAd();
    }

    /**
     * Saves name + ".mp4" from VideoURL into the app folder. If that file already exists, it
     * instead shows a toast or shares the file, depending on isShare. For a fresh download, the
     * share choice is captured when this method is called and acted on in onDownloadComplete.
     */
    public void downloadVideo() {
        Log.d("TAG", "onClick: " + name.replace(" ", "%20"));
        // App folder at the external storage root, named after app_name. The trailing slash lets
        // fileName be appended directly.
        String path = Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/";
        file = new File(path);
        if (!file.exists()) {
            // mkdir creates only this last directory level, and its result is not checked.
            file.mkdir();
        }
        String fileName = name + ".mp4";
        file = new File(path + fileName);
        // Returns without any message when name leads outside the folder, for example through ".."
        // segments.
        if (!isInsideFolder(new File(path), file)) {
            return;
        }

        // From Android 7.0 a file Uri can't be handed to other apps, so a FileProvider content Uri
        // is used here. The file Uri is the fallback if the provider rejects the path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                fromFile = FileProvider.getUriForFile(VideoPlayActivity.this, "com.hd.videoplayer.blackvideoplayers.provider",
                        file);
            } catch (Exception e) {
                fromFile = Uri.fromFile(file);
            }

        } else {

            fromFile = Uri.fromFile(file);
        }
        // This download's own file, video and share choice: a later click or a switch to a related
        // video changes the fields before it completes.
        final File file = this.file;
        final Uri fromFile = this.fromFile;
        final String videoName = name;
        final boolean sharing = isShare;
        final int shareTarget = share_number;
        // The existence check decides between starting a download and acting at once on the saved
        // file.
        if (!file.exists()) {
            // PRDownloader writes to path + fileName. The start listener hides the download button
            // and shows the progress row.
            PRDownloader.download(VideoURL, path, fileName)
                    .build()
                    .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                        @Override
                        public void onStartOrResume() {
                            download_layout.setVisibility(View.GONE);
                            progressbar.setVisibility(View.VISIBLE);
                            layout_download.setVisibility(View.VISIBLE);
                        }
                    })
                    .setOnPauseListener(new OnPauseListener() {
                        @Override
                        public void onPause() {
                        }
                    })
                    .setOnCancelListener(new OnCancelListener() {
                        @Override
                        public void onCancel() {
                        }
                    })
                    .setOnProgressListener(new OnProgressListener() {
                        @Override
                        public void onProgress(Progress progress) {
                            // Integer percent. For example, 2,500,000 of 10,000,000 bytes gives
                            // 250,000,000 / 10,000,000 = 25. Multiplying before dividing keeps the
                            // precision that dividing first would lose.
                            long progressPercent = progress.currentBytes * 100 / progress.totalBytes;
                            progressbar.setProgress((int) progressPercent);
                        }
                    })
                    .start(new OnDownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            // Raises a static flag in Constant; it is not cleared here.
                            Constant.anydownload = true;
                            Toast.makeText(VideoPlayActivity.this, "Download Succesfully", Toast.LENGTH_SHORT).show();
                            // Registers the file in MediaStore with its path, modification time
                            // and the app name as bucket, so MediaStore queries can list it.
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Video.Media.DATA, file.getPath());
                            values.put(MediaStore.Video.Media.DATE_TAKEN, file.lastModified());
                            values.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, getString(R.string.app_name));
                            getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                            // Notifies observers of the Uri captured when the download was
                            // started.
                            getContentResolver().notifyChange(fromFile, null);
                            // KitKat and later get a scan request for the new file. Older releases
                            // get a media-mounted broadcast on the external storage root instead.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                Uri contentUri = Uri.fromFile(file);
                                mediaScanIntent.setData(contentUri);
                                sendBroadcast(mediaScanIntent);
                            } else {
                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                                        Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                            }
                            // Restores the download button and hides the progress row, undoing
                            // onStartOrResume.
                            download_layout.setVisibility(View.VISIBLE);
                            progressbar.setVisibility(View.GONE);

                            layout_download.setVisibility(View.GONE);
                            // the icon belongs to the video shown now
                            if (videoName.equals(name)) {
                                download_img.setImageResource(R.drawable.ic_downloaded);
                            }
                            // Shares with the target captured at call time, so a later tap on
                            // another share button doesn't redirect this share.
                            if (sharing) {
                                shareVideo(VideoPlayActivity.this, shareTarget, videoName);
                            }
                        }

                        @Override
                        public void onError(com.downloader.Error error) {
                            // A failed download only shows a toast and restores the layouts to
                            // their idle state.
                            Toast.makeText(VideoPlayActivity.this, "Download Failed", Toast.LENGTH_SHORT).show();
                            download_layout.setVisibility(View.VISIBLE);
                            progressbar.setVisibility(View.GONE);
                            layout_download.setVisibility(View.GONE);
                        }

                    });
        } else {
            // Existing file: a plain download shows a toast, and a share request shares at once.
            // This branch reads the live isShare and share_number fields rather than the captured
            // copies.
            if (!isShare) {
                Toast.makeText(getApplicationContext(), "Already Downloaded", Toast.LENGTH_SHORT).show();
            }
            if (isShare) {
                shareVideo(VideoPlayActivity.this, share_number, name);
            }

        }

    }

    /**
     * Binds views, configures the downloader and fills the counts and like state. It also starts
     * playback after layout, marks the download icon and requests related items. It runs from
     * onCreate and again from onNewIntent, so each call re-initializes PRDownloader and replaces
     * every listener it sets.
     */
    private void init() {
        imag_back = findViewById(R.id.imag_back);
        // 30-second read and connect timeouts apply to every download started after this call.
        PRDownloaderConfig config = PRDownloaderConfig.newBuilder()
                .setReadTimeout(30000)
                .setConnectTimeout(30000)
                .build();
        PRDownloader.initialize(getApplicationContext(), config);
        menu = findViewById(R.id.menu);
        likeLayout = findViewById(R.id.likeLayout);
        likeImage = findViewById(R.id.likeImage);
        txt_view = findViewById(R.id.txt_view);
        txt_likes = findViewById(R.id.txt_likes);
        home = findViewById(R.id.home);
        more = findViewById(R.id.more);
        share_whatsapp = findViewById(R.id.share_whatsapp);
        share_instagram = findViewById(R.id.share_instagram);
        share_facebook = findViewById(R.id.share_facebook);
        share_messenger = findViewById(R.id.share_messenger);
        share_hike = findViewById(R.id.share_hike);
        share_all = findViewById(R.id.share_all);
        layout_download = findViewById(R.id.layout_download);
        layout_download.setVisibility(View.GONE);
        video_thubnail = findViewById(R.id.video_thubnail);
        progressbar = findViewById(R.id.progressbar);
        video_name = findViewById(R.id.video_name);
        layout_video_thumbnail = findViewById(R.id.layout_video_thumbnail);
        download_layout = findViewById(R.id.download_layout);
        video_play = findViewById(R.id.video_play);
        whatsapp_share = findViewById(R.id.whatsapp_share);
        download = findViewById(R.id.download);
        download_img = findViewById(R.id.download_img);
        related_recyclerview = findViewById(R.id.related_recyclerview);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        related_recyclerview.setLayoutManager(mLayoutManager);

        txt_view.setText(videoData.getView() + " ");
        Log.e("ContentValues", "init: " + videoData.getLikes());
        // A stored record means this device has liked name, so the label shows the server count
        // plus one; for example, likes "12" shows "13 ". parseInt throws on a non-numeric likes
        // value, which would abort init.
        likeVideo = new Database(VideoPlayActivity.this).selectOneRecord(name);
        if (likeVideo) {
            likeImage.setAnimation(AnimationUtils.loadAnimation(VideoPlayActivity.this, R.anim.zoom_in_bounce));
            likeImage.setImageResource(R.drawable.ic_select_like);
            txt_likes.setText(Integer.parseInt(videoData.getLikes()) + 1 + " ");
        } else {
            likeImage.setAnimation(AnimationUtils.loadAnimation(VideoPlayActivity.this, R.anim.zoom_in_bounce));
            likeImage.setImageResource(R.drawable.ic_like_button);
            txt_likes.setText(videoData.getLikes() + " ");
        }


        // Counts only the first like: the record is re-read on each tap, so once addSUMMARYdata
        // has stored name, later taps do nothing. The new count comes from the label text; for
        // example, "12 " trims to 12 and then shows "13".
        likeLayout.setOnClickListener(v -> {
            likeVideo = new Database(VideoPlayActivity.this).selectOneRecord(name);
            if (!likeVideo) {
                likeImage.setAnimation(AnimationUtils.loadAnimation(VideoPlayActivity.this, R.anim.zoom_in_bounce));
                likeImage.setImageResource(R.drawable.ic_select_like);
                likeImage.setColorFilter(getResources().getColor(R.color.messenger));
                txt_likes.setText("" + (Integer.parseInt(txt_likes.getText().toString().trim()) + 1));
                Database db = new Database(VideoPlayActivity.this);
                db.addSUMMARYdata(name);
            }
        });

        mVideoLayout = findViewById(R.id.video_layout);
        mBottomLayout = findViewById(R.id.bottom_layout);
        share_layout = findViewById(R.id.share_layout);
        videoview = findViewById(R.id.VideoView);
        mMediaController = findViewById(R.id.media_controller);
        // The controller calls back into backclick through this interface.
        mMediaController.setinterface(this);
        videoview.setMediaController(mMediaController);
        // Must come after the videoview and controller lookups, because the posted runnable uses
        // both.
        setVideoAreaSize();
        videoview.setVideoViewCallback(this);
        videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
            }
        });
        // Splits at literal dots. The regex escape is needed because an unescaped "." would match
        // every character.
        separated = name.split("\\.");
        try {
            String path = Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/";
            File file = new File(path);
            if (!file.exists()) {
                file.mkdir();
            }
            // Same file name that downloadVideo writes, so a video downloaded earlier shows the
            // downloaded icon.
            File f = new File(path + name + ".mp4");
            if (f.exists()) {
                download_img.setImageResource(R.drawable.ic_downloaded);
            }
        } catch (Exception e) {
        }

        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Loads glidepath into the thumbnail view one second later. Separately, setVideoAreaSize
        // hides the thumbnail layout when its posted runnable runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Glide.with(getApplicationContext())
                        .load(glidepath)
                        .into(video_thubnail);
            }
        }, 1000);
        // Related items are requested for the opening item's category, and onitemClick keeps that
        // same category.
        getRelatedItem(videoData.getCategory());
        allFileDatas = new ArrayList<>();
    }

    /**
     * Creates the Facebook SDK banner with the placement id from resources, adds it to
     * banner_container and loads it. No ad listener is attached.
     */
    private void showfacebookBannerAd() {
        // Instantiate an AdView view
        facebookadView = new AdView(getApplicationContext(), getResources().getString(R.string.banner_Facebook), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(facebookadView);
        facebookadView.loadAd();

    }

    /**
     * Wires the back, download and share buttons. Each share button sets isShare and its target
     * code, then either shares an existing file or calls downloadVideo, whose completion shares
     * it. The codes are 1 for both whatsapp buttons, 2 for instagram, 3 for facebook, 4 for hike,
     * 5 for messenger and 6 for share_all.
     */
    private void click() {
        imag_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears any earlier share request so a completed download only shows a toast.
                isShare = false;
                downloadVideo();
            }
        });
        share_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShare = true;
                // This check looks for name without ".mp4", while downloadVideo and shareVideo use
                // name + ".mp4". When this check fails, downloadVideo still shares an already
                // saved file through its existing-file branch.
                String path = Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/" + name;
                File file = new File(path);
                share_number = 1;
                if (file.exists()) {
                    shareVideo(VideoPlayActivity.this, share_number, name);
                } else {
                    downloadVideo();

                }
            }
        });
        whatsapp_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShare = true;
                String path = Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/" + name;
                File file = new File(path);
                share_number = 1;
                if (file.exists()) {
                    shareVideo(VideoPlayActivity.this, share_number, name);
                } else {
                    downloadVideo();
                }
            }
        });

        share_instagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShare = true;
                String path = Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/" + name;
                File file = new File(path);
                share_number = 2;
                if (file.exists()) {
                    shareVideo(VideoPlayActivity.this, share_number, name);
                } else {
                    downloadVideo();
                }
            }
        });

        share_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShare = true;
                String path = Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/" + name;
                File file = new File(path);
                share_number = 3;
                if (file.exists()) {
                    shareVideo(VideoPlayActivity.this, share_number, name);
                } else {
                    downloadVideo();
                }
            }
        });

        share_messenger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShare = true;
                String path = Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/" + name;
                File file = new File(path);
                share_number = 5;
                if (file.exists()) {
                    shareVideo(VideoPlayActivity.this, share_number, name);
                } else {
                    downloadVideo();
                }
            }
        });

        share_hike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShare = true;
                String path = Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/" + name;
                File file = new File(path);
                share_number = 4;
                if (file.exists()) {
                    shareVideo(VideoPlayActivity.this, share_number, name);
                } else {
                    downloadVideo();
                }
            }
        });

        share_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShare = true;
                String path = Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/" + name;
                File file = new File(path);
                share_number = 6;
                if (file.exists()) {
                    shareVideo(VideoPlayActivity.this, share_number, name);
                } else {
                    downloadVideo();
                }
            }
        });
    }

    /**
     * Shows the current name. The concatenation turns a null name into the text "null".
     */
    private void setdata() {
        try {
            video_name.setText(name + "");
        } catch (Exception e) {
        }
    }

    /**
     * Runs after the next layout pass, when mVideoLayout has layout params. It then sets the
     * non-fullscreen height to cachedHeight, hides the thumbnail layout and starts playing
     * VideoURL.
     */
    private void setVideoAreaSize() {
        mVideoLayout.post(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);

                ViewGroup.LayoutParams videoLayoutParams = mVideoLayout.getLayoutParams();
                videoLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                videoLayoutParams.height = cachedHeight;
                mVideoLayout.setLayoutParams(videoLayoutParams);

                videoview.setVideoPath(VideoURL);
                // No title is shown outside fullscreen; onScaleChange shows name when fullscreen
                // starts.
                mMediaController.setTitle("");
                videoview.requestFocus();
                layout_video_thumbnail.setVisibility(View.GONE);
                videoview.start();
            }
        });

    }

    /**
     * Called by the video view when fullscreen toggles. Entering fullscreen makes the video fill
     * its parent and hides the bottom list and share row; leaving restores cachedHeight and both
     * sections.
     */
    @Override
    public void onScaleChange(boolean isFullscreen) {

        if (isFullscreen) {
            ViewGroup.LayoutParams layoutParams = mVideoLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mVideoLayout.setLayoutParams(layoutParams);
            // GONE the unconcerned views to leave room for video and controller
            mBottomLayout.setVisibility(View.GONE);
            share_layout.setVisibility(View.GONE);
            mMediaController.setTitle(name);
        } else {
            ViewGroup.LayoutParams layoutParams = mVideoLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = cachedHeight;
            mVideoLayout.setLayoutParams(layoutParams);
            mBottomLayout.setVisibility(View.VISIBLE);
            share_layout.setVisibility(View.VISIBLE);
            mMediaController.setTitle("");
        }

    }

    /**
     * In fullscreen, back first leaves fullscreen through the controller and hides the status bar
     * again. Only outside fullscreen does back close the screen.
     */
    @Override
    public void onBackPressed() {
        if (this.mMediaController.isFullScreen()) {
            mMediaController.onbackClick();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                }
            }, 2000);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Requests up to 20 videos (l=20, skipping none) with a JSON filter on subcategory when
     * issubcat is "1", otherwise on category. Connect and response timeouts are 60 seconds each,
     * and AsynchronouseData fills the related list from the response.
     */
    public void getRelatedItem(String category) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setConnectTimeout(60 * 1000);
        client.setResponseTimeout(60 * 1000);
        if (issubcat.equals("1")) {
            client.get(Constant.server + "/api/1/databases/video_status/collections/videos?apiKey=YOUR_API_KEY" + "&l=" + 20 + "&sk=0&s={'_id':-1}&q={\"subcategory\":\"" + category + "\"}" + "&s={view:-1}", new AsynchronouseData());
        } else {
            client.get(Constant.server + "/api/1/databases/video_status/collections/videos?apiKey=YOUR_API_KEY" + "&l=" + 20 + "&sk=0&s={'_id':-1}&q={\"category\":\"" + category + "\"}" + "&s={view:-1}", new AsynchronouseData());
        }
        // the API key is left out of the logged query
        Log.e("===----------", "getCategoryItem: " + Constant.server + "/api/1/databases/video_status/collections/videos?" + "&l=" + 20 + "&sk=0&s={'_id':-1}&q={\"subcategory\":\"" + category + "\"}" + "&s={view:-1}");
        // Both query forms are logged, whichever one was sent.
        Log.e("===----------", "getCategoryItem: " + Constant.server + "/api/1/databases/video_status/collections/videos?" + "&l=" + 20 + "&sk=0&s={'_id':-1}&q={\"category\":\"" + category + "\"}" + "&s={view:-1}");
    }

    /**
     * Parses the response body into VideoData items and installs a new RelatedVideoAdapter. A
     * failed request is only logged and leaves the current list as it was.
     */
    class AsynchronouseData extends AsyncHttpResponseHandler {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // Decodes the body with the platform default charset.
            String arrayofobject = new String(responseBody);
            try {
                videoDatas = new ArrayList<>();
                // A body reading "Error", in any letter case, leaves an empty list and the adapter
                // unchanged. Any other body must be a JSON array.
                if (!arrayofobject.equalsIgnoreCase("Error")) {
                    JSONArray jsonArray = new JSONArray(arrayofobject);
                    Log.e("ContentValues", "onSuccess: " + jsonArray);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Only keys present in an item overwrite the scratch fields. For example,
                        // if item 1 has likes "5" and item 2 has no likes key, item 2 also gets
                        // "5".
                        if (jsonObject.has("id")) {
                            id = jsonObject.getString("id");
                        }

                        if (jsonObject.has("title")) {
                            title = jsonObject.getString("title");
                        }
                        if (jsonObject.has("url")) {
                            url = jsonObject.getString("url");
                        }
                        if (jsonObject.has("category")) {
                            category = jsonObject.getString("category");
                        }
                        if (jsonObject.has("subcategory")) {
                            subcategory = jsonObject.getString("subcategory");
                        }
                        if (jsonObject.has("view")) {
                            views = jsonObject.getString("view");
                        }
                        if (jsonObject.has("video_url")) {
                            video_url = jsonObject.getString("video_url");
                        }
                        if (jsonObject.has("image_url")) {
                            image_url = jsonObject.getString("image_url");
                        }
                        if (jsonObject.has("likes")) {
                            likes = jsonObject.getString("likes");
                        }

                        // This local videoData shadows the activity field, which keeps holding the
                        // opening item.
                        VideoData videoData = new VideoData();
                        videoData.setId(id);
                        videoData.setName(title);
                        videoData.setUrl(url);
                        videoData.setCategory(category);
                        videoData.setSubcategory(subcategory);
                        videoData.setLikes(likes);
                        videoData.setView(views);
                        videoData.setVideo_url(video_url);
                        videoData.setImage_url(image_url);

                        videoDatas.add(videoData);
                    }
                    System.out.println("videoDatas====>>>>>>>." + videoDatas.size());
                    // A fresh adapter for each response, with this activity as the click receiver
                    // for onitemClick.
                    relatedVideoAdapter = new RelatedVideoAdapter(VideoPlayActivity.this, videoDatas, VideoPlayActivity.this);
                    related_recyclerview.setAdapter(relatedVideoAdapter);
                }
            } catch (Exception e) {
            }
            // Any parse error leaves the loop through the empty catch, so the adapter isn't
            // replaced and this size counts only the items parsed before the error.
            Log.d("TAG", "onSuccess: " + videoDatas.size());
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            Log.d("TAG", "onFailure: " + error);
        }
    }

    /**
     * Playback callbacks from the video view; start, pause and both buffering events do nothing
     * here.
     */
    @Override
    public void onStart(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onPause(MediaPlayer mediaPlayer) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("TAG", "onPause3:re ");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("TAG", "onPause3:des ");
    }

    @Override
    public void onBufferingStart(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onBufferingEnd(MediaPlayer mediaPlayer) {

    }

    /**
     * The controller's back callback hides the status bar again after fullscreen ends.
     */
    @Override
    public void backclick() {
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Switches the player to a related item in place. It updates the labels and name, closes the
     * current player, sets the new URI and starts it. Then it refreshes the related list, the
     * download icon and the like state for the new name.
     */
    @Override
    public void onitemClick(VideoData videoData) {
        txt_view.setText(videoData.getView());
        txt_likes.setText(videoData.getLikes());
        VideoURL = videoData.getVideo_url();
        name = videoData.getName();
        video_name.setText(name);
        layout_video_thumbnail.setVisibility(View.VISIBLE);
        mMediaController.showLoading();
        mMediaController.setinterface(this);
        videoview.closePlayer();
        // The controller and callback are attached again after closePlayer and before the new URI
        // is set.
        videoview.setMediaController(mMediaController);
        videoview.setVideoURI(Uri.parse(VideoURL));
        mMediaController.setTitle("");
        videoview.requestFocus();
        videoview.setVideoViewCallback(this);
        Glide.with(getApplicationContext())
                .load(videoData.getImage_url())
                .into(video_thubnail);
        // related items stay tied to the category of the video this screen was opened with
        getRelatedItem(this.videoData.getCategory());
        // The thumbnail layout made visible at the start of this method is hidden again before
        // playback starts.
        layout_video_thumbnail.setVisibility(View.GONE);
        videoview.start();
        allFileDatas = new ArrayList<>();
        // A non-numeric likes value makes parseInt throw inside this try. The catch swallows it
        // and leaves the like label as it was set at the top of this method.
        try {
            String path = Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/";
            File file = new File(path);
            if (!file.exists()) {
                file.mkdir();
            }
            Log.d("TAG", "onitemClick: " + name);
            // Resets the icon in both directions, because the previous video may have been
            // downloaded.
            File f = new File(path + name + ".mp4");
            if (!f.exists()) {
                download_img.setImageResource(R.drawable.ic_download);
            } else {
                download_img.setImageResource(R.drawable.ic_downloaded);
            }
            likeVideo = new Database(VideoPlayActivity.this).selectOneRecord(name);
            if (likeVideo) {
                likeImage.setAnimation(AnimationUtils.loadAnimation(VideoPlayActivity.this, R.anim.zoom_in_bounce));
                likeImage.setImageResource(R.drawable.ic_select_like);
                // Liked names show the server count plus one; for example, "7" shows "8".
                txt_likes.setText("" + (Integer.parseInt(videoData.getLikes()) + 1));
            } else {
                likeImage.setAnimation(AnimationUtils.loadAnimation(VideoPlayActivity.this, R.anim.zoom_in_bounce));
                likeImage.setImageResource(R.drawable.ic_like_button);
                txt_likes.setText("" + videoData.getLikes());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Handles a new launch intent when this activity instance is reused. It reads path, name, data
     * and size again and reruns init, setdata and click. issubcat and position keep their earlier
     * values, and getIntent still returns the first intent because setIntent is not called.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        VideoURL = intent.getStringExtra("path");
        glidepath = VideoURL;
        name = intent.getStringExtra("name");
        videoData = (VideoData) intent.getSerializableExtra("data");
        cachedHeight = intent.getIntExtra("size", 599);
        init();
        setdata();
        click();
    }

    /**
     * shareTarget is a target code: 0 opens the file in a viewer, 1 is a plain ACTION_SEND with no
     * package set, 2 targets the Instagram package, 3, 4 and 5 go to the Facebook, Hike and
     * Messenger helpers, and 6 opens a chooser. Any other value does nothing after the media scan.
     * The file is name + ".mp4" in the app folder and must stay inside that folder, or the method
     * returns.
     */
    public void shareVideo(Activity activity, int shareTarget, String name) {
        Log.d("myReceiver", "shareFileCalled");
        // Same file that downloadVideo writes: the app folder plus name + ".mp4".
        String path = Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/" + name + ".mp4";
        File file = new File(path);
        if (!isInsideFolder(new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/"), file)) {
            return;
        }
        // Asks for an index of the file before sharing. The scan runs asynchronously, and the
        // share below doesn't wait for it.
        scanMediaFile(activity, file);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            try {
                // The authority here is the package name plus ".provider", while downloadVideo
                // passes a fixed authority string.
                uri = FileProvider.getUriForFile(getApplicationContext(),
                        getApplicationContext().getPackageName() + ".provider", file);
            } catch (Exception e) {
                uri = Uri.fromFile(file);
            }
        } else {
            uri = Uri.fromFile(file);
        }
        if (shareTarget == 0) {

            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setDataAndType(uri, "video/mp4");
            // Grants the receiving viewer read access to the content Uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException exception) {
                Toast.makeText(activity, "Not any app found that handle Video", Toast.LENGTH_SHORT).show();
            }
        } else if (shareTarget == 6) {

            Intent videoshare = new Intent(Intent.ACTION_SEND);
            videoshare.setType("video/*");
            videoshare.putExtra(Intent.EXTRA_STREAM, uri);
            videoshare.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            videoshare.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(Intent.createChooser(videoshare, "Choose one..."));
        } else if (shareTarget == 1) {

            Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
            whatsappIntent.setType("video/*");
            whatsappIntent.putExtra(Intent.EXTRA_STREAM, uri);
            whatsappIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                activity.startActivity(whatsappIntent);
            } catch (ActivityNotFoundException ex) {
            }
        } else if (shareTarget == 2) {
            Intent instagramIntent = new Intent(Intent.ACTION_SEND);
            // setPackage limits the send to one package. If that package isn't installed,
            // startActivity throws ActivityNotFoundException and the toast runs.
            instagramIntent.setPackage("com.instagram.android");
            instagramIntent.setType("video/*");
            instagramIntent.putExtra(Intent.EXTRA_STREAM, uri);
            instagramIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            instagramIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                activity.startActivity(instagramIntent);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(activity, "Install Instagram first", Toast.LENGTH_SHORT).show();
            }
        } else if (shareTarget == 3) {
            // Targets 3, 4 and 5 pass the shared subject and text; the other targets send only the
            // stream.
            shareFacebook(activity, uri, subject, text);
        } else if (shareTarget == 4) {
            shareHike(activity, uri, subject, text);
        } else if (shareTarget == 5) {
            shareMessenger(activity, uri, subject, text);
        }

    }

    /**
     * Logs the path and Uri of each completed scan requested by scanMediaFile.
     */
    static class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {

        @Override
        public void onScanCompleted(String path, Uri uri) {
            Log.i("ExternalStorage", "Scanned " + path + ":");
            Log.i("ExternalStorage", "-> uri=" + uri);
        }
    }

    /* Loads the AdMob banner, shown once it has loaded */
    private void showBannerAd() {
        // The banner stays hidden until onAdLoaded makes it visible, so a failed load leaves it
        // hidden.
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.setVisibility(View.GONE);
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }
        });
    }
}
