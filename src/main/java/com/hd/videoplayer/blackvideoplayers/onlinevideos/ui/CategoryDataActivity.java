/*
 * Shows a vertical list of videos for one category or subcategory named in the launching intent,
 * fetched from a remote collection 20 items at a time. onCreate sets up the toolbar, list and
 * adapter, requests the first batch through putData, and attaches a scroll listener that calls
 * putData again once the last row is on screen. The inner handler parses each response into
 * VideoData items, shuffles them, hands them to the adapter and advances the skip offset. The
 * isLoading flag is set before each request and cleared in both the success and failure callbacks,
 * so only one request runs at a time.
 */
package com.hd.videoplayer.blackvideoplayers.onlinevideos.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hd.videoplayer.blackvideoplayers.InterstitialAdclass;
import com.hd.videoplayer.blackvideoplayers.R;
import com.hd.videoplayer.blackvideoplayers.onlinevideos.adapter.PaginationAdapter;
import com.hd.videoplayer.blackvideoplayers.onlinevideos.model.VideoData;
import com.hd.videoplayer.blackvideoplayers.utilities.AdManager;
import com.hd.videoplayer.blackvideoplayers.utilities.Constant;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryDataActivity extends AppCompatActivity {

    /**
     * Refreshed on each downward scroll to compare the adapter's size with the last row on screen.
     */
    private int lastVisibleItem, totalItemCount;
    private LinearLayoutManager linearLayoutManager;
    private PaginationAdapter homeRecyclerAdapter;
    private ArrayList<VideoData> arrayList = new ArrayList<>();

    private RecyclerView recycler_catgory;
    private ProgressBar progress_catgory;
    /**
     * Scratch values for the item being parsed. They are not reset between items, so an object
     * that lacks a key reuses that key's value from an earlier item.
     */
    private String id = "";
    private String title = "";
    private String url = "";
    private String category = "";
    private String subcategory = "";
    private String likes = "";
    private String views = "";
    private String video_url = "";
    private String image_url = "";
    private String updated_date = "";
    private String last = "";
    /**
     * Sent as the sk skip count rather than as a page index. It is 0 at first, then 20, 40 and so
     * on after each successful response.
     */
    int pagenumber;
    boolean isLoading = false;
    private Toolbar toolbar;
    private TextView main_toolbarTitle;
    private String catname,issubcat,imageURL;
    AdManager adManager;

    static {
        // Runs once when the class is first loaded, before any instance exists. It throws
        // UnsatisfiedLinkError if the library cannot be found.
        System.loadLibrary("native-lib");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_data);
        // Starting at zero means the first request skips nothing.
        pagenumber=0;
        adManager=AdManager.getInstance(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        main_toolbarTitle = toolbar.findViewById(R.id.main_toolbarTitle);
        catname = getIntent().getStringExtra("catname");
        // This extra must be present, because putData calls equals on it. The value "1" selects
        // the subcategory query; any other value selects the category query.
        issubcat = getIntent().getStringExtra("issubcat");
        // set back button inside title bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        main_toolbarTitle.setText(catname);
        progress_catgory = findViewById(R.id.progress_catgory);
        recycler_catgory = findViewById(R.id.recycler_catgory);
        linearLayoutManager = new LinearLayoutManager(CategoryDataActivity.this, LinearLayoutManager.VERTICAL, false);
        recycler_catgory.setLayoutManager(linearLayoutManager);
        homeRecyclerAdapter = new PaginationAdapter(CategoryDataActivity.this,issubcat);
        recycler_catgory.setAdapter(homeRecyclerAdapter);
        // Requests the first batch immediately; every later batch comes only from scrolling.
        putData();

        recycler_catgory.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A positive dy means the list is being scrolled down, so scrolling up never
                // starts a load.
                if (dy > 0) {
                    totalItemCount = homeRecyclerAdapter.getItemCount();
                    // With 20 rows in the adapter, the check below passes when position 19 is the
                    // last visible one.
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // A load fires only on a downward scroll that reaches the last row, while no
                    // page is on its way.
                    if (!isLoading && totalItemCount - 1 == lastVisibleItem) {
                        putData();

                    }
                }
            }
        });
        // The shared interstitial is shown only if it has already finished loading; otherwise the
        // screen opens without it.
        if(InterstitialAdclass.interstitialAd.isAdLoaded()){
            InterstitialAdclass.interstitialAd.show();
        }
    }


    /**
     * Adds no rows by itself. It starts an asynchronous request, and the handler appends the rows
     * when the response arrives.
     */
    public void putData() {
        // When offline no request is sent and nothing is shown.
        if (isNetworkAvailable()) {
            // Set before the request so scroll events that arrive while it runs cannot start a
            // second one.
            isLoading = true;
            progress_catgory.setVisibility(View.VISIBLE);
            AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
            // Both timeouts are given in milliseconds, so each one is 60 seconds.
            asyncHttpClient.setConnectTimeout(60 * 1000);
            asyncHttpClient.setResponseTimeout(60 * 1000);
            if(issubcat.equals("1")){
                // Filters on subcategory equal to catname, limits the result to 20 items and skips
                // pagenumber items. For example, the second request sends sk=20.
                asyncHttpClient.get(Constant.server + "/api/1/databases/video_status/collections/videos?apiKey=YOUR_MLAB_API_KEY&l=20&sk=" + pagenumber + "&s={'_id':-1}&q={\"subcategory\":\"" + catname + "\"}&s={view:-1}", new dataResponseHandler());
            }else{
                // The same query, filtering on category instead of subcategory.
                asyncHttpClient.get(Constant.server + "/api/1/databases/video_status/collections/videos?apiKey=YOUR_MLAB_API_KEY&l=20&sk=" + pagenumber + "&s={'_id':-1}&q={\"category\":\"" + catname + "\"}&s={view:-1}", new dataResponseHandler());
            }

        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // If the connectivity service is missing, the device counts as offline and putData sends
        // nothing.
        NetworkInfo activeNetworkInfo = connectivityManager != null
                ? connectivityManager.getActiveNetworkInfo() : null;
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Handles the client's callbacks for each putData request. Both the success and failure paths
     * hide the progress bar and clear isLoading.
     */
    class dataResponseHandler extends AsyncHttpResponseHandler {

        @Override
        public void onStart() {
            super.onStart();
        }

        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            progress_catgory.setVisibility(View.GONE);
            isLoading = false;
            // Decoded with the platform's default charset.
            String response = new String(responseBody);
            try {

                // A new list is built for each response, so only this response's items are passed
                // to addAll.
                arrayList = new ArrayList<VideoData>();
                // A body of exactly "Error", in any letter case, is treated as no data. Nothing is
                // added and the offset stays where it was.
                if (!response.equalsIgnoreCase("Error")) {
                    JSONArray jsonArray = new JSONArray(response);
                    Log.e("ContentValues", "onSuccess: " + jsonArray);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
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
                        arrayList.add(videoData);

                    }
                    // Only this response's items are shuffled; items handed to the adapter earlier
                    // are not part of the shuffle.
                    Collections.shuffle(arrayList);
                    homeRecyclerAdapter.addAll(arrayList);
                    // Each page that arrives moves the offset by 20, the page size in the query.
                    pagenumber=pagenumber+20;
                }
            } catch (Exception exception) {
                // A malformed body ends up here. Parsing stops before addAll and before the offset
                // moves, so nothing from this response is shown, and the next scroll to the end
                // asks for the same skip again.
                Log.e("TAG", "Exception : " + exception.getMessage());
            }
        }

        /**
         * A failed request hides the spinner; the next scroll to the end asks for the same page.
         */
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            progress_catgory.setVisibility(View.GONE);
            isLoading = false;
        }
    }
}
