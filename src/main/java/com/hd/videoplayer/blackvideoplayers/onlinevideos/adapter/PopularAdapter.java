/*
 * Backs a paged RecyclerView list of online videos that mixes video rows, banner ad rows and a
 * trailing loading or retry footer, with getItemViewType choosing the row kind for each position.
 * Pages arrive through addAll, which interleaves ad markers among the videos. The owner shows and
 * hides the footer with addLoadingFooter, removeLoadingFooter and showRetry, and a retry tap calls
 * back through PaginationAdapterCallback. A video row's popup menu sends the clip through
 * downloadVideo, which saves it with PRDownloader into a folder named after the app on external
 * storage and then either registers it with the media store or opens a share chooser. A thumbnail
 * tap opens VideoPlayActivity instead.
 */
package com.hd.videoplayer.blackvideoplayers.onlinevideos.adapter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.hd.videoplayer.blackvideoplayers.R;
import com.hd.videoplayer.blackvideoplayers.onlinevideos.fragment.PaginationAdapterCallback;
import com.hd.videoplayer.blackvideoplayers.onlinevideos.model.VideoData;
import com.hd.videoplayer.blackvideoplayers.onlinevideos.ui.VideoPlayActivity;
import com.hd.videoplayer.blackvideoplayers.utilities.Constant;
import com.hd.videoplayer.blackvideoplayers.utilities.RateMeNowDialog;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PopularAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Sent as EXTRA_TEXT, next to the subject, in every share intent built by downloadVideo.
     */
    public String text = "Download Videos for WhatsApp status"+"\n";
    /**
     * These codes serve as view types and are also compared with VideoData.getType(), so data
     * types and view types share the values 0 and 2.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    private static final int ADS = 2;
    /**
     * Holds video rows, ad markers and the footer placeholder together, in display order.
     */
    private List<VideoData> movieVideoDatas;
    private Activity context;
    /**
     * True while the last element is the footer placeholder; getItemViewType reads it to draw that
     * row as LOADING.
     */
    private boolean isLoadingAdded = false;
    /**
     * When true, the footer row shows the error text and retry control instead of the spinner.
     */
    private boolean retryPageLoad = false;
    private PaginationAdapterCallback mCallback;
    private String errorMsg;
    /**
     * Measured thumbnail heights, appended in the order thumbnails first draw rather than by
     * adapter position; read only when a thumbnail is tapped.
     */
    private ArrayList<Integer> size = new ArrayList<>();
    /**
     * Target file and URI of the latest downloadVideo call, overwritten on every call.
     */
    File file;
    Uri fromFile;
    /**
     * Menu choice, set just before downloadVideo runs; decides whether a finished download is
     * shared or registered as saved.
     */
    private boolean isShare = false;
    private String subject = "Download Videos for WhatsApp status";
    private String name;

    /**
     * The context must be an Activity because thumbnail taps call overridePendingTransition on it.
     */
    public PopularAdapter(Activity context, PaginationAdapterCallback mCallback, String name) {
        this.context = context;
        this.mCallback = mCallback;
        movieVideoDatas = new ArrayList<>();
        this.name=name;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type outside the three codes, and getItemViewType returns
        // only those codes.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ITEM:
                View v1 = inflater.inflate(R.layout.item_list, parent, false);
                viewHolder = new MovieVH(v1);
                break;
            case LOADING:
                View v2 = inflater.inflate(R.layout.item_progress, parent, false);
                viewHolder = new LoadingVH(v2);
                break;
            case ADS:
                View v3 = inflater.inflate(R.layout.item_native_ad, parent, false);
                viewHolder = new AdViewHolder(v3);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Every position, ads and footer included, has a backing element, so this lookup covers
        // all positions below getItemCount.
        final VideoData videoData = movieVideoDatas.get(position);
        switch (getItemViewType(position)) {
            case ITEM:
                final MovieVH movieVH = (MovieVH) holder;
                movieVH.placeholder.setVisibility(View.GONE);
                // Glide shows the placeholder drawable until the image loads, and
                // DiskCacheStrategy.ALL caches both the source and the resized image on disk.
                Glide.with(context).load(videoData.getImage_url()).apply(new RequestOptions()
                        .placeholder(R.drawable.placeholder).diskCacheStrategy(DiskCacheStrategy.ALL)).into(movieVH.video_thumbnail);
                movieVH.mMovieDesc.setText(videoData.getName());

                movieVH.txt_category.setText(videoData.getCategory() + " - " + videoData.getSubcategory());
                // The view count is parsed from a string, so a non-numeric value throws
                // NumberFormatException; for example "1500000" is shown as "1.5m views".
                movieVH.txt_views.setText(getViews(Long.parseLong(videoData.getView())) + " views");
                // The bar follows the item's downloading flag, so each rebind after
                // notifyDataSetChanged restores the right state.
                if (videoData.isDownloading()) {
                    movieVH.progressBar.setVisibility(View.VISIBLE);
                } else {
                    movieVH.progressBar.setVisibility(View.GONE);
                }

                movieVH.more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PopupMenu popup = new PopupMenu(context, v);
                        popup.getMenuInflater().inflate(R.menu.menu_download, popup.getMenu());
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.download:
                                        // Both menu entries go through downloadVideo, and only
                                        // this flag differs; it must be set before the call
                                        // because downloadVideo copies it at once.
                                        isShare = false;
                                        downloadVideo(videoData, movieVH.progressBar, videoData.getName(), videoData.getVideo_url());
                                        return true;
                                    case R.id.share:
                                        isShare = true;
                                        downloadVideo(videoData, movieVH.progressBar, videoData.getName(), videoData.getVideo_url());
                                        return true;
                                    default:
                                        return false;
                                }
                            }
                        });

                        popup.show();
                    }
                });

                // One-shot listener: it removes itself on the first pre-draw, so each registration
                // adds exactly one measured height.
                movieVH.video_thumbnail.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        movieVH.video_thumbnail.getViewTreeObserver().removeOnPreDrawListener(this);
                        int finalHeight = movieVH.video_thumbnail.getMeasuredHeight();
                        size.add(finalHeight);
                        return true;
                    }
                });

                movieVH.video_thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Fallback height, used when no height has been recorded.
                        int height = 599;

                        if (size.size() != 0) {
                            try {
                                // Tries the height stored at this index, then the first height
                                // stored, then 599; with two recorded heights and position 5,
                                // index 5 fails and size.get(0) is used.
                                height = size.get(position);
                            } catch (Exception e) {
                                try {
                                    height = size.get(0);
                                } catch (Exception e1) {
                                    height = 599;
                                }
                            }
                        }

                        Intent i = new Intent(context, VideoPlayActivity.class);
                        // The VideoData object travels in the intent, so it must be Parcelable or
                        // Serializable.
                        i.putExtra("data", videoData);
                        i.putExtra("position", position);
                        i.putExtra("issubcat", "0");
                        i.putExtra("size", height);

                        i.putExtra("path", videoData.getVideo_url());
                        i.putExtra("name", videoData.getName());
                        context.startActivity(i);
                        // Replaces the default activity transition with a fade.
                        context.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                });

                break;

            case LOADING:
                LoadingVH loadingVH = (LoadingVH) holder;
                // The footer shows the stored message, or the generic error string when none was
                // given.
                if (retryPageLoad) {
                    loadingVH.mErrorLayout.setVisibility(View.VISIBLE);
                    loadingVH.mProgressBar.setVisibility(View.GONE);
                    loadingVH.mErrorTxt.setText(
                            errorMsg != null ?
                                    errorMsg :
                                    context.getString(R.string.error_msg_unknown));
                } else {
                    loadingVH.mErrorLayout.setVisibility(View.GONE);
                    loadingVH.mProgressBar.setVisibility(View.VISIBLE);
                }
                break;
            // Nothing to bind, because AdViewHolder loads its banner once in its constructor.
            case ADS:

                break;
        }
    }

    /**
     * Saves to <external storage>/<app name>/<fileName>.mp4. An existing file goes straight to the
     * share chooser. Otherwise the file is downloaded, and on completion it is registered as saved
     * media or shared, depending on the menu choice copied at the start.
     */
    private void downloadVideo(final VideoData videoData, final ProgressBar progressBar, String fileName, String url) {

        final String finalFileName = fileName + ".mp4";
        final String path = Environment.getExternalStorageDirectory() + "/" + context.getString(R.string.app_name) + "/";
        file = new File(path);
        // mkdir creates only the final folder level, under the external storage root.
        if (!file.exists())
            file.mkdir();
        file = new File(path + finalFileName);
        // A video name that holds path parts such as "../x" resolves outside the folder; such a
        // request ends here without any message.
        if (!isInsideFolder(new File(path), file)) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                fromFile = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
            } catch (Exception e) {
                fromFile = Uri.fromFile(file);
            }
        } else {
            fromFile = Uri.fromFile(file);
        }
        // This download's own file, URI and menu choice: another row's download changes the
        // fields before this one completes.
        final File file = this.file;
        final Uri fromFile = this.fromFile;
        final boolean sharing = isShare;
        // Only a missing file is downloaded.
        if (!file.exists()) {
            PRDownloader.download(url, path, finalFileName)
                    .build()
                    .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                        @Override
                        public void onStartOrResume() {
                            // Start, resume and pause all mark the item as downloading so its bar
                            // stays visible; notifyDataSetChanged rebinds every row.
                            videoData.setDownloading(true);
                            notifyDataSetChanged();
                        }
                    })
                    .setOnPauseListener(new OnPauseListener() {
                        @Override
                        public void onPause() {
                            videoData.setDownloading(true);
                            notifyDataSetChanged();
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
                            // Multiplying before dividing keeps integer precision: 2,500,000 of
                            // 10,000,000 bytes gives 250,000,000 / 10,000,000 = 25.
                            long progressPercent = progress.currentBytes * 100 / progress.totalBytes;
                            progressBar.setProgress((int) progressPercent);
                        }
                    })
                    .start(new OnDownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            // The flag is cleared on both completion and error, so the bar hides
                            // either way.
                            videoData.setDownloading(false);
                            notifyDataSetChanged();
                            if (!sharing) {
                                Constant.anydownload = true;
                                RateMeNowDialog.showRateDialog(context, 0);
                                Toast.makeText(context, "Download Succesfully", Toast.LENGTH_SHORT).show();

                                // Adds a video media store row keyed by the file path so gallery
                                // apps can list it; DATE_TAKEN comes from the file's modified time
                                // in milliseconds.
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.DATA, file.getPath());
                                values.put(MediaStore.Images.Media.DATE_TAKEN, file.lastModified());
                                context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                                context.getContentResolver()
                                        .notifyChange(fromFile, null);

                                // From KitKat, only this one file is scanned. Older versions
                                // broadcast MEDIA_MOUNTED for the whole storage root, which starts
                                // a full rescan.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                    Uri contentUri = Uri.fromFile(file);
                                    mediaScanIntent.setData(contentUri);
                                    context.sendBroadcast(mediaScanIntent);
                                } else {
                                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                                }
                            }
                            if (sharing) {
                                // The flag is cleared before the chooser is built, so the next
                                // menu choice starts as a plain download.
                                isShare = false;
                                // Offers the downloaded file's URI, from the copy taken at the
                                // start, through a chooser.
                                Intent share = new Intent(Intent.ACTION_SEND);
                                share.setType("video/*");
                                share.putExtra(Intent.EXTRA_SUBJECT, subject);
                                share.putExtra(Intent.EXTRA_STREAM, fromFile);
                                share.putExtra(Intent.EXTRA_TEXT, text);
                                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(Intent.createChooser(share, "Choose one..."));
                            }
                        }

                        @Override
                        public void onError(com.downloader.Error error) {
                            videoData.setDownloading(false);
                            notifyDataSetChanged();
                            Toast.makeText(context, "Download Failed", Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            //Sharing
            Intent share = new Intent(Intent.ACTION_SEND);
            // An existing file opens the share chooser for both menu choices; the extra toast
            // tells a download request that nothing new was fetched.
            share.setType("video/*");
            share.putExtra(Intent.EXTRA_SUBJECT, subject);
            share.putExtra(Intent.EXTRA_STREAM, fromFile);
            share.putExtra(Intent.EXTRA_TEXT, text);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(Intent.createChooser(share, "Choose one..."));
            if (!isShare)
                Toast.makeText(context, "Already Downloaded", Toast.LENGTH_SHORT).show();
            // Resets the choice so the next menu action starts as a plain download.
            isShare = false;
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links. The separator is appended so that
     * "/App2/x.mp4" does not pass as inside "/App". An IOException counts as outside.
     */
    private static boolean isInsideFolder(File folder, File target) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Picks a unit by magnitude, with up to two decimals: 1,500,000 gives "1.5m" and 2,500 gives
     * "2.5k". Counts up to 1,000 come back as a plain double string, so 999 gives "999.0".
     */
    private String getViews(double count) {
        double millions = count / 1000000;
        if (Math.abs(millions) > 1) {
            DecimalFormat df = new DecimalFormat("##.##");
            return df.format(millions) + "m";
        } else {
            double thousands = count / 1000;
            if (Math.abs(thousands) > 1) {
                DecimalFormat df = new DecimalFormat("##.##");
                return df.format(thousands) + "k";
            } else {
                return String.valueOf(count);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return movieVideoDatas == null ? 0 : movieVideoDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Elements typed ITEM are video rows, except the last one while the footer flag is set,
        // which becomes LOADING; every other type is drawn as an ad. The footer placeholder is
        // drawn as LOADING only if its type equals ITEM.
        int row = 0;
        if (movieVideoDatas.get(position).getType() == ITEM) {
            row = (position == movieVideoDatas.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
        } else {
            row = ADS;
        }
        return row;
    }

    /**
     * Sends no change notification; addLoadingFooter notifies for its own call.
     */
    public void add(VideoData mc) {
        movieVideoDatas.add(mc);
    }

    /**
     * Inserts an ad marker (a new VideoData of type ADS) before the incoming items at indexes 2, 4,
     * 6 and so on. The indexes count within mcList, not the whole list. Six items a to f become a,
     * b, AD, c, d, AD, e, f.
     */
    public void addAll(List<VideoData> mcList) {


        int j = 2;
        for (int i = 0; i < mcList.size(); i++) {
            if (j == i) {
                j = j + 2;
                VideoData videoData = new VideoData();
                videoData.setType(ADS);
                movieVideoDatas.add(videoData);
                movieVideoDatas.add(mcList.get(i));
            } else {
                movieVideoDatas.add(mcList.get(i));
            }
        }

        // Rebinds every row, not just the appended ones.
        notifyDataSetChanged();
    }

    public void remove(VideoData r) {
        // indexOf matches with equals, and only the first match is removed.
        int position = movieVideoDatas.indexOf(r);
        if (position > -1) {
            movieVideoDatas.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Appends an empty placeholder and raises the flag. The placeholder is the last element only
     * until the next add or addAll appends after it.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new VideoData());
        notifyItemInserted(movieVideoDatas.size() - 1);
    }

    public void removeLoadingFooter() {

        try {
            // The flag is cleared first so it resets even when the list is empty. There the lookup
            // below throws IndexOutOfBoundsException, which the catch absorbs.
            isLoadingAdded = false;

            int position = movieVideoDatas.size() - 1;
            VideoData result = getItem(position);

            // Removes the current last element and notifies only that position.
            if (result != null) {
                movieVideoDatas.remove(position);
                notifyItemRemoved(position);
            }
        } catch (Exception e) {
        }

    }

    private VideoData getItem(int position) {
        return movieVideoDatas.get(position);
    }

    public void showRetry(boolean show, String errorMsg) {
        // Rebinds only the last row. The message is stored after the notify, but RecyclerView
        // binds on a later layout pass, so the new text is still shown. A null message keeps the
        // previous one.
        retryPageLoad = show;
        notifyItemChanged(movieVideoDatas.size() - 1);

        if (errorMsg != null) this.errorMsg = errorMsg;
    }

    /**
     * Caches the views of one video row for reuse across binds.
     */
    protected class MovieVH extends RecyclerView.ViewHolder {
        private TextView mMovieDesc;
        private ProgressBar progressBar;
        private TextView txt_category, txt_views;
        private ImageView video_thumbnail, more;
        private RelativeLayout image_layout;
        private ImageView placeholder;

        MovieVH(View itemView) {
            super(itemView);
            image_layout = itemView.findViewById(R.id.image_layout);
            progressBar = itemView.findViewById(R.id.progressBar);
            mMovieDesc = itemView.findViewById(R.id.movie_desc);
            video_thumbnail = itemView.findViewById(R.id.video_thumbnail);
            more = itemView.findViewById(R.id.more);
            txt_category = itemView.findViewById(R.id.txt_category);
            txt_views = itemView.findViewById(R.id.txt_views);
            placeholder = itemView.findViewById(R.id.placeholder);


        }
    }

    /**
     * Each holder builds its own 50dp banner, adds it to banner_container and starts loading; any
     * failure is swallowed and leaves the row empty.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        private AdView adView;
        LinearLayout linearLayout;

        AdViewHolder(View itemView) {
            super(itemView);

            try {
                adView = new AdView(context, context.getResources().getString(R.string.banner_Facebook), AdSize.BANNER_HEIGHT_50);
                linearLayout = itemView.findViewById(R.id.banner_container);
                linearLayout.addView(adView);
                adView.loadAd();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Both the retry button and the whole error layout start a retry.
     */
    protected class LoadingVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ProgressBar mProgressBar;
        private ImageButton mRetryBtn;
        private TextView mErrorTxt;
        private LinearLayout mErrorLayout;

        LoadingVH(View itemView) {
            super(itemView);

            mProgressBar = itemView.findViewById(R.id.loadmore_progress);
            mRetryBtn = itemView.findViewById(R.id.loadmore_retry);
            mErrorTxt = itemView.findViewById(R.id.loadmore_errortxt);
            mErrorLayout = itemView.findViewById(R.id.loadmore_errorlayout);

            mRetryBtn.setOnClickListener(this);
            mErrorLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.loadmore_retry:
                case R.id.loadmore_errorlayout:

                    // Hides the error first so the spinner shows while the callback reloads the
                    // page.
                    showRetry(false, null);
                    mCallback.retryPageLoad();

                    break;
            }
        }
    }
}
