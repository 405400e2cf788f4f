package com.hd.videoplayer.blackvideoplayers.onlinevideos.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hd.videoplayer.blackvideoplayers.R;
import com.hd.videoplayer.blackvideoplayers.onlinevideos.adapter.PopularAdapter;
import com.hd.videoplayer.blackvideoplayers.onlinevideos.model.VideoData;
import com.hd.videoplayer.blackvideoplayers.utilities.Constant;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the most viewed videos in a vertical list, 20 per request, asking for the next page when
 * the list is scrolled to the end. A page that fails turns the loading row into a retry row.
 */
public class PopularFragment extends Fragment implements PaginationAdapterCallback {
    private View view;
    private RecyclerView category_recyclerview;
    Activity activity;
    PopularAdapter adapter;
    private ProgressBar progressbar;
    boolean isLoading = false;
    /**
     * Skip offset of the page being asked for: 0, 20, 40, and so on.
     */
    int pagenumber = 0;
    private LinearLayoutManager linearLayoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_category, container, false);
        init();

        return view;
    }

    private void init() {
        progressbar = view.findViewById(R.id.progressbar);
        category_recyclerview = view.findViewById(R.id.category_recyclerview);
        adapter = new PopularAdapter(activity, this, "popular");
        linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        category_recyclerview.setLayoutManager(linearLayoutManager);
        category_recyclerview.setAdapter(adapter);
        loadNextPage();
        category_recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0 && !isLoading) {
                    int visibleItemCount = linearLayoutManager.getChildCount();
                    int totalItemCount = linearLayoutManager.getItemCount();
                    int pastVisibleItems = linearLayoutManager.findFirstVisibleItemPosition();
                    if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                        pagenumber = pagenumber + 20;
                        loadNextPage();
                    }
                }
            }
        });
    }

    private void loadNextPage() {
        isLoading = true;
        adapter.addLoadingFooter();
        getPopularItem();
    }

    /**
     * Asks for the page at pagenumber again, from the retry row.
     */
    @Override
    public void retryPageLoad() {
        getPopularItem();
    }

    public void getPopularItem() {
        progressbar.setVisibility(View.VISIBLE);
        String popularurl = Constant.server + "/api/1/databases/video_status/collections/videos?apiKey=YOUR_MLAB_API_KEY&l=20&s={view:-1}&sk=" + pagenumber;
        AsyncHttpClient asynchttpClient = new AsyncHttpClient();
        asynchttpClient.setConnectTimeout(60000);
        asynchttpClient.setResponseTimeout(60000);
        asynchttpClient.get(popularurl, new AsynchronouseData());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    class AsynchronouseData extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int status, Header[] headers, byte[] response) {
            ArrayList<VideoData> videoDatas = new ArrayList<>();
            try {
                JSONArray ja = new JSONArray(new String(response));
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject record = ja.getJSONObject(i);
                    VideoData videoData = new VideoData();
                    videoData.setId(record.optString("id"));
                    videoData.setName(record.optString("title"));
                    videoData.setUrl(record.optString("url"));
                    videoData.setCategory(record.optString("category"));
                    videoData.setSubcategory(record.optString("subcategory"));
                    videoData.setLikes(record.optString("likes"));
                    videoData.setView(record.optString("view"));
                    videoData.setVideo_url(record.optString("video_url"));
                    videoData.setImage_url(record.optString("image_url"));
                    videoDatas.add(videoData);
                }
            } catch (Exception ex) {
                onFailure(status, headers, response, ex);
                return;
            }
            progressbar.setVisibility(View.GONE);
            adapter.removeLoadingFooter();
            isLoading = false;
            adapter.addAll(videoDatas);
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            progressbar.setVisibility(View.GONE);
            adapter.showRetry(true, throwable != null ? throwable.getMessage() : null);
        }
    }
}
