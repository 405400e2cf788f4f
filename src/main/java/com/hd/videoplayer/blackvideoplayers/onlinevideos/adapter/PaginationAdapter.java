/*
 * Shows a paged video feed in a RecyclerView whose rows take their view type from each VideoData
 * entry: header, video item, banner ad or loading/retry footer. Callers append pages through
 * addAll, which mixes in ad placeholders, and wrap loading with addLoadingFooter and
 * removeLoadingFooter. Tapping a thumbnail opens VideoPlayActivity with the video and a height
 * from the size list, which fills as thumbnails are first drawn. The overflow menu calls
 * downloadVideo, which saves an .mp4 with PRDownloader, shows progress on the row, then either
 * registers the file with MediaStore or opens a share chooser, depending on the isShare flag set
 * just before.
 */
package com.hd.videoplayer.blackvideoplayers.onlinevideos.adapter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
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
import com.hd.videoplayer.blackvideoplayers.onlinevideos.model.VideoData;
import com.hd.videoplayer.blackvideoplayers.onlinevideos.ui.VideoPlayActivity;
import com.hd.videoplayer.blackvideoplayers.utilities.Constant;
import com.hd.videoplayer.blackvideoplayers.utilities.RateMeNowDialog;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PaginationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * These view types are compared with VideoData.getType(). ADS and LOADING are set here on
     * placeholder entries, while HEADER and ITEM come from the entries the caller supplies.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    private static final int ADS = 2;
    private static final int HEADER = 3;
    /**
     * Holds real videos and placeholder rows side by side, so adapter positions index this list
     * directly.
     */
    private List<VideoData> movieVideoDatas;
    private Activity context;
    private boolean isLoadingAdded = false;
    /**
     * When true, the footer row shows the error layout and message instead of the spinner.
     */
    private boolean retryPageLoad = false;
    private String errorMsg;
    /**
     * Passed on to VideoPlayActivity only from item rows. Header clicks do not send it.
     */
    private String issubcat;
    /**
     * Measured thumbnail heights, added in the order rows are first drawn. The click handlers read
     * this list by adapter position.
     */
    private ArrayList<Integer> size = new ArrayList<>();
    /**
     * Each downloadVideo call overwrites these as scratch values. Callbacks use the local copies
     * made inside downloadVideo.
     */
    File file;
    Uri fromFile;

    /**
     * Set by the popup menu just before downloadVideo, which keeps its value for that download.
     */
    private boolean isShare = false;
    /**
     * These are sent as EXTRA_SUBJECT and EXTRA_TEXT on every share intent.
     */
    public String subject = "Download Videos for WhatsApp status";
    public String text = "Download Videos for WhatsApp status\n";

    /**
     * Starts with an empty list. Rows appear only through add, addAll and addLoadingFooter.
     */
    public PaginationAdapter(Activity context,String issubcat) { this.context = context;
        this.issubcat = issubcat;
        movieVideoDatas = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Each known type inflates its own layout. An unknown type returns a null holder.
            switch (viewType) {
                case HEADER:
                    View v = inflater.inflate(R.layout.item_header, parent, false);
                    viewHolder = new VHHeader(v);
                    break;
                case ITEM:
                    View v1 = inflater.inflate(R.layout.item_list, parent, false);
                    viewHolder = new MovieVH(v1);
                    break;
                case ADS:
                    View v2 = inflater.inflate(R.layout.item_native_ad, parent, false);
                    viewHolder = new AdViewHolder(v2);
                    break;
                case LOADING:
                    View v3 = inflater.inflate(R.layout.item_progress, parent, false);
                    viewHolder = new LoadingVH(v3);
                    break;
            }
        return viewHolder;
    }

    /**
     * Builds the banner in the constructor, so every newly created holder makes one ad request.
     * Recycled holders keep their banner and never request again.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder{
        private AdView adView;
        LinearLayout linearLayout;
            AdViewHolder(View itemView) {
                super(itemView);
                    // Any exception while creating, attaching or loading the banner is swallowed,
                    // which leaves the container empty.
                    try {
                            adView = new AdView(context, context.getResources().getString(R.string.banner_Facebook), AdSize.BANNER_HEIGHT_50);
                            LinearLayout adContainer = itemView.findViewById(R.id.banner_container);
                            adContainer.addView(adView);
                            // Request an ad
                            adView.loadAd();
                    }catch (Exception e){

                    }
            }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        int type = getItemViewType(position);
        switch (type) {
            case HEADER:
                VHHeader vhHeader = (VHHeader) holder;
                // A header row uses the same VideoData fields as an item: the image for the banner
                // and the name for the title.
                VideoData data = getItem(position);
                Glide.with(context).load(data.getImage_url()).apply(new RequestOptions().placeholder(R.drawable.placeholder).diskCacheStrategy(DiskCacheStrategy.ALL)).into(vhHeader.imag_popular);
                vhHeader.text_popular.setText(data.getName());
                vhHeader.imag_popular.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same height lookup as item rows. It uses 599 when nothing is measured
                        // yet, otherwise the entry at this position, then the first entry if that
                        // index is out of range.
                        int height = 599;
                        if (size.size() != 0) {
                            try {
                                height = size.get(position);
                            } catch (Exception e) {
                                try {
                                    height = size.get(0);
                                } catch (Exception e1) {
                                    height = 599;
                                }
                            }
                        }

                        Intent intent = new Intent(context, VideoPlayActivity.class);
                        intent.putExtra("data", data);
                        intent.putExtra("size", height);
                        intent.putExtra("path", data.getVideo_url());
                        intent.putExtra("name", data.getName());
                        context.startActivity(intent);
                        context.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                });
                break;
            case ITEM:
                final VideoData videoData = getItem(position);
                final MovieVH movieVH = (MovieVH) holder;
                // The placeholder image is always hidden once Glide takes over the thumbnail.
                movieVH.placeholder.setVisibility(View.GONE);
                Glide.with(context).load(videoData.getImage_url()).apply(new RequestOptions().placeholder(R.drawable.placeholder).diskCacheStrategy(DiskCacheStrategy.ALL)).into(movieVH.video_thumbnail);
                movieVH.mMovieDesc.setText(videoData.getName());
                movieVH.txt_category.setText(videoData.getCategory()+" - "+videoData.getSubcategory());

                // The view count string is parsed as a long, so a non-numeric value throws here.
                // For example "1500000" shows as "1.5m views".
                movieVH.txt_views.setText(getViews(Long.parseLong(videoData.getView()))+" views");
                // The spinner follows the entry's downloading flag. Download callbacks change that
                // flag and then call notifyDataSetChanged, so a rebind reflects the current state.
                if(!videoData.isDownloading()){
                    movieVH.progressBar.setVisibility(View.GONE);
                }else {
                    movieVH.progressBar.setVisibility(View.VISIBLE);
                }
                movieVH.more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new popup is built on each tap and anchored to the overflow icon.
                        PopupMenu popup = new PopupMenu(context, movieVH.more);
                        popup.getMenuInflater().inflate(R.menu.menu_download, popup.getMenu());
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.download:
                                        // isShare must be set before the call because
                                        // downloadVideo copies it at entry. Both menu choices
                                        // share the same download path.
                                        isShare = false;
                                        downloadVideo(videoData,movieVH.progressBar,videoData.getName(),videoData.getVideo_url());
                                        return true;
                                    case R.id.share:
                                        isShare = true;
                                        downloadVideo(videoData,movieVH.progressBar,videoData.getName(),videoData.getVideo_url());
                                        return true;
                                }
                                return false;
                            }
                        });
                        popup.show();
                    }
                });

                // Record the thumbnail height once it has been measured
                movieVH.video_thumbnail.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // The listener removes itself first, so each registration records one
                        // height. Returning true lets the frame draw.
                        movieVH.video_thumbnail.getViewTreeObserver().removeOnPreDrawListener(this);
                        // Each bind registers a new listener, so recycled rows append more
                        // heights. Entries follow draw order, not adapter position.
                        size.add(movieVH.video_thumbnail.getMeasuredHeight());
                        return true;
                    }
                });
                movieVH.video_thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Default 599 when no height is recorded, else the entry at this position,
                        // else the first entry.
                        int height = 599;
                        if (size.size() != 0) {
                            try {
                                height = size.get(position);
                            } catch (Exception e) {
                                try {
                                    height = size.get(0);
                                } catch (Exception e1) {
                                    height = 599;
                                }
                            }
                        }

                        Intent intent = new Intent(context, VideoPlayActivity.class);
                        intent.putExtra("data",videoData);
                        intent.putExtra("size",height);
                        // Only item rows pass issubcat. The header intent lacks it.
                        intent.putExtra("issubcat",issubcat);
                        intent.putExtra("path",videoData.getVideo_url());
                        intent.putExtra("name",videoData.getName());
                        context.startActivity(intent);
                        context.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                });
                break;
            case LOADING:
                LoadingVH loadingVH = (LoadingVH) holder;
                // The footer shows either the error layout with its message or the progress
                // spinner, never both.
                if (retryPageLoad) {
                    loadingVH.mErrorLayout.setVisibility(View.VISIBLE);
                    loadingVH.mProgressBar.setVisibility(View.GONE);
                    // Falls back to the generic string when no message was ever stored through
                    // showRetry.
                    loadingVH.mErrorTxt.setText(errorMsg != null ? errorMsg : context.getString(R.string.error_msg_unknown));

                } else {
                    loadingVH.mErrorLayout.setVisibility(View.GONE);
                    loadingVH.mProgressBar.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Uses two decimals and a suffix once the value passes a threshold: 1,500,000 gives "1.5m" and
     * 2,500 gives "2.5k". Exactly 1,000 or 1,000,000 fails the strict check and drops to the next
     * tier.
     */
    private String getViews(double views){
        final double million = 1000000;
        double millions = views / million;
        String formatted = "" ;
        if(Math.abs(millions)>1){
            formatted = new DecimalFormat("##.##").format(millions)+"m";
        }
        else{
            double thousand = 1000;
            double thousands = views / thousand;
            if(Math.abs(thousands)>1){
                formatted = new DecimalFormat("##.##").format(thousands)+"k";
            }else{
                // Values up to 1,000 print as a double, so 999 gives "999.0" and 1000 gives
                // "1000.0".
                formatted = String.valueOf(views);
            }
        }
        return formatted;
    }

    /**
     * Replaces both slash kinds so the name cannot add folders to the path. A null name stays
     * null, which the caller's concatenation turns into "null.mp4".
     */
    private static String toFileName(String name) {
        if (name == null) {
            return null;
        }
        return name.replace('/', '_').replace('\\', '_');
    }

    /**
     * Saves videoUrl as "<name>.mp4" in an app-named folder on external storage, unless that file
     * already exists. It reads isShare once at entry to pick the result: gallery registration or a
     * share chooser.
     */
    public void downloadVideo(final VideoData videoData, final ProgressBar progressBar, String fileName, String videoUrl) {
        // For example, a name "a/b" becomes "a_b.mp4".
        String finalFileName = toFileName(fileName) + ".mp4";
        String filePath = Environment.getExternalStorageDirectory() + "/" + context.getString(R.string.app_name)+ "/";
        file = new File(filePath);
        if (!file.exists())
            file.mkdir();
            // From here on, file is the target video rather than the folder.
            file = new File(filePath + finalFileName);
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
        // An existing file skips the network entirely and goes straight to the share chooser
        // below.
        if(!file.exists()) {
            PRDownloader.download(videoUrl, filePath, finalFileName)
                    .build()
                    .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                        @Override
                        public void onStartOrResume() {
                            // Start/resume and pause both mark the entry as downloading, so the
                            // row spinner stays visible while paused.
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
                        // Cancel changes nothing, so the downloading flag keeps its last value.
                        @Override
                        public void onCancel() {
                        }
                    })
                    .setOnProgressListener(new OnProgressListener() {
                        @Override
                        public void onProgress(Progress progress) {
                            // Integer percent: 512 of 2048 bytes gives 25.
                            long progressPercent = progress.currentBytes * 100 / progress.totalBytes;
                            progressBar.setProgress((int) progressPercent);
                        }
                    })
                    .start(new OnDownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            // Completion clears the flag and refreshes every row before either
                            // result branch runs.
                            videoData.setDownloading(false);
                            notifyDataSetChanged();
                            // This is the plain download path: a rate prompt, a toast, then
                            // gallery registration.
                            if(!sharing) {
                                try {
                                    // The rate dialog appears only while the activity is alive.
                                    // Any exception from it is swallowed, so it cannot stop the
                                    // gallery steps below.
                                    if (context != null && !context.isFinishing()) {
                                        RateMeNowDialog.showRateDialog(context, 0);
                                    }
                                } catch (Exception e) {

                                }
                                Constant.anydownload = true;
                                Toast.makeText(context, "Download Succesfully", Toast.LENGTH_SHORT).show();
                                // Inserts a MediaStore video row holding the file path, its
                                // modified time as DATE_TAKEN, and the app name as the bucket.
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Video.Media.DATA, file.getPath());
                                values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, file.lastModified());
                                values.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, context.getString(R.string.app_name));

                                context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                                // Notifies observers of the URI chosen earlier, which is a content
                                // URI or a file URI depending on the API branch.
                                context.getContentResolver().notifyChange(fromFile, null);
                                // Requests a media scan of the new file, or sends MEDIA_MOUNTED for
                                // the storage root below API 19.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                    Uri contentUri = Uri.fromFile(file);
                                    mediaScanIntent.setData(contentUri);
                                    context.sendBroadcast(mediaScanIntent);
                                } else {
                                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                                }
                            }

                            // The share path resets the shared isShare field, then offers the
                            // saved file through a chooser.
                            if(sharing) {
                                isShare=false;
                                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                    shareIntent.setType("video/*");
                                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, fromFile);
                                    shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(Intent.createChooser(shareIntent, "Choose one..."));
                            }
                        }

                        @Override
                        public void onError(com.downloader.Error error) {
                            // On failure the flag is cleared so the spinner hides, and the user
                            // sees a toast.
                            videoData.setDownloading(false);
                            notifyDataSetChanged();
                            Toast.makeText(context, "Download Failed", Toast.LENGTH_SHORT).show();
                        }

                    });
        } else{
            // An existing file always opens the chooser, even when the user picked download. The
            // toast below only adds a note in that case.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("video/*");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            shareIntent.putExtra(Intent.EXTRA_STREAM, fromFile);
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(Intent.createChooser(shareIntent, "Choose one..."));
            // Reads the field rather than the local copy. Both hold the same value within this
            // call.
            if(!isShare) {
                Toast.makeText(context, "Already Downloaded", Toast.LENGTH_SHORT).show();
            }
            isShare=false;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return movieVideoDatas == null ? 0 : movieVideoDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes from the entry itself, so every entry must carry one of the four
        // constants handled in onCreateViewHolder.
        return movieVideoDatas.get(position).getType();
    }

    /**
     * Does not notify the RecyclerView, so the caller must refresh afterwards.
     */
    public void add(VideoData r) {
        movieVideoDatas.add(r);
    }

    // Inserts an ad row before the item at index 2, then before every second item after that
    public void addAll(List<VideoData> moveResults) {
        // count restarts at 2 on every call, so ad slots are relative to each batch. Five results
        // become item0, item1, ad, item2, item3, ad, item4.
        int count = 2;
        for (int i = 0; i < moveResults.size(); i++) {
            if(count==i){
                count=count+2;
                VideoData videoData = new VideoData();
                videoData.setType(ADS);
                movieVideoDatas.add(videoData);
                movieVideoDatas.add(moveResults.get(i));
            }else{
                movieVideoDatas.add(moveResults.get(i));
            }
        }
        // Redraws every row instead of reporting only the inserted range.
        notifyDataSetChanged();
    }

    public void remove(VideoData r) {
        // Found by equals through indexOf. An entry not in the list is ignored.
        int position = movieVideoDatas.indexOf(r);
        if (position > -1) {
            movieVideoDatas.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void addLoadingFooter() {
        // Appends a LOADING placeholder at the end and reports just that one insertion.
        isLoadingAdded = true;
        VideoData videoData = new VideoData();
        videoData.setType(LOADING);
        movieVideoDatas.add(videoData);
        notifyItemInserted(movieVideoDatas.size() - 1);
    }

    public void removeLoadingFooter() {
        isLoadingAdded = false;
        // Removes whatever is last, so it relies on the footer still being the final entry.
        int position = movieVideoDatas.size() - 1;
        VideoData result = getItem(position);
        if (result != null) {
            movieVideoDatas.remove(position);
            notifyItemRemoved(position);
        }
    }

    private VideoData getItem(int position) {
        return movieVideoDatas.get(position);
    }

   /**
    * Holds the views of a video row, looked up once per holder.
    */
   protected class MovieVH extends RecyclerView.ViewHolder {
        private TextView mMovieDesc, txt_category,txt_views;
        private ImageView video_thumbnail,more,placeholder;
        private ProgressBar progressBar;
        private RelativeLayout image_layout;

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
     * Both the retry button and the error layout clear the error state through showRetry(false,
     * null).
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
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.loadmore_retry:
                case R.id.loadmore_errorlayout:
                    showRetry(false, null);
                    break;
            }
        }
    }

    /**
     * Refreshes only the last row, where the footer is expected. A null errorMsg keeps the earlier
     * message instead of clearing it.
     */
    private void showRetry(boolean show, String errorMsg) {
        retryPageLoad = show;
        notifyItemChanged(movieVideoDatas.size() - 1);
        if (errorMsg != null) this.errorMsg = errorMsg;
    }

    /**
     * The header image height is set from the screen height divided by 3.2, so a 1920-pixel screen
     * gives 600.
     */
    class VHHeader extends RecyclerView.ViewHolder {
        private TextView text_popular;
        private ImageView imag_popular;

        VHHeader(View itemView) {
            super(itemView);
            text_popular = itemView.findViewById(R.id.text_popular);
            imag_popular = itemView.findViewById(R.id.imag_popular);
            Display display = context.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            int height = outMetrics.heightPixels;
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imag_popular.getLayoutParams();
            // Changes the existing LayoutParams object in place, without calling setLayoutParams.
            layoutParams.height = (int)(height / 3.2);
        }
    }
}
