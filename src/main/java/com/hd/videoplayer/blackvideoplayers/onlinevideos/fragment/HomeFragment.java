/*
 * Shows an endlessly scrolling list of videos, fetched 20 at a time, newest first, from the server
 * and handed to a PaginationAdapter. init starts the first request and installs a scroll listener.
 * Once the last row is on screen during a downward scroll, the listener adds a loading row and
 * requests the next page. The isLoading flag stops the listener from starting a second page
 * request while one it started is pending. pagenumber holds the skip offset and advances only
 * after a page is parsed. The progress bar is shown for each request and hidden when the handler
 * finishes, whether the request succeeded or failed.
 */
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
import com.hd.videoplayer.blackvideoplayers.onlinevideos.adapter.PaginationAdapter;
import com.hd.videoplayer.blackvideoplayers.onlinevideos.model.VideoData;
import com.hd.videoplayer.blackvideoplayers.utilities.Constant;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends Fragment {
    private View view;
    private RecyclerView category_recyclerview;
    private ArrayList<VideoData> videoDatas = new ArrayList<>();
    Activity activity;
    PaginationAdapter adapter;
    private ProgressBar progressbar;
    /**
     * Set when the scroll listener asks for a page and cleared when a response arrives; the
     * request made from init leaves it false.
     */
    boolean isLoading = false;
    /**
     * Skip offset for the next request. It grows by 20 with each page that arrives: 0, 20, 40, and
     * so on.
     */
    int pagenumber = 0;
    private String last;
    /**
     * Parsed values live in fields and carry over between JSON objects. An object without a key
     * keeps the previous object's value, even one from an earlier page.
     */
    private String id = "", title = "", url = "", category = "", subcategory = "", likes = "", views = "", video_url = "", image_url = "", updated_date = "";
    private LinearLayoutManager linearLayoutManager;

    public HomeFragment() {

    }

    public HomeFragment(Activity act) {
        this.activity = act;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_category, container, false);
        init();

        return view;
    }

    private void init() {
        progressbar = view.findViewById(R.id.progressbar);
        category_recyclerview = view.findViewById(R.id.category_recyclerview);
        adapter = new PaginationAdapter(activity, "0");
        linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        category_recyclerview.setLayoutManager(linearLayoutManager);
        getCategoryItem();
        category_recyclerview.setAdapter(adapter);
        category_recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls are checked. With 5 rows on screen, the first at position
                // 15 and 20 rows in all, 5 + 15 >= 20 triggers the next page.
                if (dy > 0) {
                    int visibleItemCount = linearLayoutManager.getChildCount();
                    int totalItemCount = linearLayoutManager.getItemCount();
                    int pastVisibleItems = linearLayoutManager.findFirstVisibleItemPosition();
                    if (!isLoading && (visibleItemCount + pastVisibleItems) >= totalItemCount) {
                        // the loading row ends the list until the page arrives
                        isLoading = true;
                        adapter.addLoadingFooter();
                        getCategoryItem();
                    }
                }
            }
        });
    }

    public void getCategoryItem() {
        try {
            // Shown for every request, including later pages, not just the first.
            progressbar.setVisibility(View.VISIBLE);
            // the page offset goes into the skip parameter
            String categoryurl = Constant.server + "/api/1/databases/video_status/collections/videos?apiKey=YOUR_MLAB_API_KEY&l=20&s={'_id':-1}&sk=" + pagenumber;
            AsyncHttpClient asynchttpClient = new AsyncHttpClient();
            // The connection and the response each get their own 60-second limit.
            asynchttpClient.setConnectTimeout(60000);
            asynchttpClient.setResponseTimeout(60000);
            asynchttpClient.get(categoryurl, new AsynchronouseData());
        } catch (Exception e) {
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    class AsynchronouseData extends AsyncHttpResponseHandler {

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(int status, Header[] headers, byte[] response) {
            String res = new String(response);

            try {
                // Kept in its own try, so an exception from removing the loading row cannot stop
                // the parse below.
                adapter.removeLoadingFooter();
                isLoading = false;
            } catch (Exception e) {
            }
            try {
                // Each response starts a new page list, which is passed to addAll below.
                videoDatas = new ArrayList<>();
                progressbar.setVisibility(View.GONE);
                // A body reading Error, in any letter case, counts as no data. Nothing is added
                // and pagenumber stays the same, so the next scroll asks for the same offset.
                if (!res.equalsIgnoreCase("Error")) {
                    JSONArray ja = new JSONArray(res);
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jsonObject = ja.getJSONObject(i);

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
                        // The view count is read from the key view, not views.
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
                    // Shuffling happens only within this page. Rows are mixed inside each batch,
                    // while the pages themselves still arrive newest first.
                    Collections.shuffle(videoDatas);
                    adapter.addAll(videoDatas);
                    // Advances by 20 however many items came back, e.g. from 0 to 20 after the
                    // first page, even if that page held fewer than 20 entries.
                    pagenumber = pagenumber + 20;


                }
            } catch (Exception ex) {
                // On a parse error the offset is not advanced, and isLoading was already cleared
                // above. The same page is therefore requested on the next scroll to the end.
                progressbar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            progressbar.setVisibility(View.GONE);
            // a later page is asked for again on the next scroll to the end
            if (isLoading) {
                // The guard is needed because the request from init adds no loading row and leaves
                // isLoading false, so in that case there is nothing to remove.
                adapter.removeLoadingFooter();
                isLoading = false;
            }
        }
    }


}
