/*
 * Shows a list of video rows with ad rows mixed in, plus LOADING rows that show either a spinner
 * or an error message. The constructor inserts ad entries straight into the list it is given. Each
 * entry's own type field then picks its layout through getItemViewType, onCreateViewHolder and
 * onBindViewHolder. Tapping a video row hands its VideoData to the onItemClick callback. A LOADING
 * row's look depends on retryPageLoad and errorMsg, which showRetry sets before asking the last
 * row to be redrawn.
 */
package com.hd.videoplayer.blackvideoplayers.onlinevideos.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.hd.videoplayer.blackvideoplayers.R;
import com.hd.videoplayer.blackvideoplayers.onlinevideos.model.VideoData;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RelatedVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row types are stored in each VideoData's type field and returned as view types. ITEM rows
     * show a video, LOADING rows show a spinner or an error, and ADS rows hold a banner.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    private static final int ADS = 2;
    private onItemClick itemClick;
    private Activity context;
    private List<VideoData> movieVideoDatas;
    private boolean isLoadingAdded = false;
    private boolean retryPageLoad = false;
    private String errorMsg;
    /**
     * Index where the constructor puts the next ad entry; it starts at 2 and steps by 3 after each
     * insertion.
     */
    int adsPos = 2;

    /**
     * Receives the bound VideoData when a video row's clickable layout is tapped.
     */
    public interface onItemClick {
        void onitemClick(VideoData videoData);
    }

    public RelatedVideoAdapter(Activity context, List<VideoData> movieVideoDatas, onItemClick itemClick) {
        this.context = context;
        this.movieVideoDatas = new ArrayList<>();
        // Keeps the caller's list itself, not a copy. The ad entries inserted below therefore also
        // appear in the caller's list, and later add or remove calls change it too.
        this.movieVideoDatas = movieVideoDatas;
        // The bound is read again on each pass, so inserted ads lengthen the loop. With five
        // videos, an ad goes in at i=2 (size 6, adsPos 5), another at i=5 (size 7, adsPos 8), and
        // the loop ends at i=7. The result is video, video, ad, video, video, ad, video. Lists of
        // two or fewer entries get no ads.
        for (int i = 0; i < movieVideoDatas.size(); i++) {
            if (i == adsPos) {
                VideoData data = new VideoData();
                data.setType(ADS);
                this.movieVideoDatas.add(adsPos, data);
                adsPos = adsPos + 3;
            }
        }
        this.itemClick = itemClick;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any viewType other than the three constants.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ITEM:
                View v2 = layoutInflater.inflate(R.layout.item_related_vidoe, parent, false);
                viewHolder = new MovieVH(v2);
                break;
            case LOADING:
                View v3 = layoutInflater.inflate(R.layout.item_progress, parent, false);
                viewHolder = new LoadingVH(v3);
                break;
            case ADS:
                View v5 = layoutInflater.inflate(R.layout.item_native_ad, parent, false);
                viewHolder = new AdsVH(v5);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Ad rows pass through the switch untouched, because their banner is created and loaded
        // once, when the holder is built.
        final VideoData videoData = movieVideoDatas.get(position);
        switch (getItemViewType(position)) {
            case ITEM:
                final MovieVH movieVH = (MovieVH) holder;
                // The separate placeholder image is hidden; Glide instead puts
                // R.drawable.placeholder into the thumbnail until the image arrives.
                movieVH.placeholder.setVisibility(View.GONE);
                Glide.with(context).load(videoData.getImage_url())
                        .apply(new RequestOptions().placeholder(R.drawable.placeholder)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)).into(movieVH.video_thumbnail);
                movieVH.mMovieDesc.setText(videoData.getName());
                // View counts get grouping separators, e.g. "1234567" becomes "1,234,567 views". A
                // view string that is null or is not a whole number within int range makes
                // Integer.parseInt throw here.
                DecimalFormat formatter = new DecimalFormat("#,###,###");
                movieVH.txt_related_review.setText(formatter.format(Integer.parseInt(videoData.getView())) + " views");
                movieVH.txt_related_cat.setText(videoData.getCategory() + " - " + videoData.getSubcategory());
                // The listener captures this row's VideoData. A recycled holder gets a fresh
                // listener on each bind, so it never reports an item it showed before.
                movieVH.rectLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (itemClick != null) {
                            itemClick.onitemClick(videoData);
                        }
                    }
                });
                break;
            case LOADING:
                LoadingVH loadingVH = (LoadingVH) holder;
                // retryPageLoad switches the row between the error layout and the spinner. If no
                // message was ever passed to showRetry, the string resource error_msg_unknown is
                // shown.
                if (retryPageLoad) {
                    loadingVH.mErrorLayout.setVisibility(View.VISIBLE);
                    loadingVH.mProgressBar.setVisibility(View.GONE);
                    loadingVH.mErrorTxt.setText(errorMsg != null ? errorMsg : context.getString(R.string.error_msg_unknown));
                } else {
                    loadingVH.mErrorLayout.setVisibility(View.GONE);
                    loadingVH.mProgressBar.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        return movieVideoDatas == null ? 0 : movieVideoDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The row type comes from the data entry itself, so each entry must carry ITEM, LOADING or
        // ADS for onCreateViewHolder to build a holder.
        return movieVideoDatas.get(position).getType();
    }

    /*
   Helpers - bind Views
   _________________________________________________________________________________________________
    */
    protected class MovieVH extends RecyclerView.ViewHolder {
        private TextView mMovieDesc, txt_related_review, txt_related_cat;
        private ImageView video_thumbnail, placeholder;
        LinearLayout rectLayout;

        MovieVH(View itemView) {
            super(itemView);
            mMovieDesc = itemView.findViewById(R.id.movie_desc);
            video_thumbnail = itemView.findViewById(R.id.video_thumbnail);
            rectLayout = itemView.findViewById(R.id.rectLayout);
            txt_related_review = itemView.findViewById(R.id.txt_related_review);
            txt_related_cat = itemView.findViewById(R.id.txt_related_cat);
            placeholder = itemView.findViewById(R.id.placeholder);
            // Sizes come from the full display. The thumbnail and placeholder become half the
            // screen width and the height divided by 5.5, e.g. 1080x1920 gives 540x349 pixels. The
            // title is also held to half the width.
            Display display = context.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            int height = outMetrics.heightPixels;
            int width = outMetrics.widthPixels;

            // These casts require the thumbnail and placeholder to sit in a RelativeLayout, and
            // the title in a LinearLayout, in item_related_vidoe; otherwise a ClassCastException
            // is thrown.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) video_thumbnail.getLayoutParams();
            layoutParams.height = (int) (height / 5.5);
            layoutParams.width = width / 2;

            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) placeholder.getLayoutParams();
            layoutParams1.height = (int) (height / 5.5);
            layoutParams1.width = width / 2;

            mMovieDesc.setTextSize(14.0F);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mMovieDesc.getLayoutParams();
            params.width = width / 2;
        }
    }

    protected class AdsVH extends RecyclerView.ViewHolder {
        private AdView adView;
        LinearLayout linearLayout;

        AdsVH(View itemView) {
            super(itemView);
            try {
                // Each ad holder builds its own banner and starts loading it once. Any failure,
                // such as a missing banner_container, is caught and ignored, which leaves the row
                // empty.
                adView = new AdView(context, context.getResources().getString(R.string.banner_Facebook), AdSize.BANNER_HEIGHT_50);
                ((LinearLayout) itemView.findViewById(R.id.banner_container)).addView(adView);
                adView.loadAd();

            } catch (Exception e) {
            }
        }
    }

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

            // Both the retry button and the whole error layout react to taps.
            mRetryBtn.setOnClickListener(this);
            mErrorLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A tap clears the error state and redraws the last row with the spinner; no new load
            // is requested here.
            switch (v.getId()) {
                case R.id.loadmore_retry:
                case R.id.loadmore_errorlayout:

                    showRetry(false, null);

                    break;
            }
        }
    }
     /*
        Helpers
     _________________________________________________________________________________________________
     */

    public void add(VideoData r) {
        // Appends without a notify call, so the caller has to notify the RecyclerView itself.
        movieVideoDatas.add(r);
    }


    public void remove(VideoData r) {
        // indexOf matches with equals and finds only the first occurrence; an entry that is not in
        // the list is ignored.
        int position = movieVideoDatas.indexOf(r);
        if (position > -1) {
            movieVideoDatas.remove(position);
            notifyItemRemoved(position);
        }
    }


    private void showRetry(boolean show, String errorMsg) {
        retryPageLoad = show;
        // Redraws only the final position, where the LOADING row is expected to be. A null
        // errorMsg keeps the message stored earlier.
        notifyItemChanged(movieVideoDatas.size() - 1);
        if (errorMsg != null) this.errorMsg = errorMsg;
    }
}
