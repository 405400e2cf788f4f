/*
 * Loads up to 20 top-level categories, those whose is_subcategory is '0', from the server and
 * shows them in a two-column grid. onCreateView inflates the layout and calls init, which sets up
 * the grid and starts the request. The response handler parses a JSON array into Category objects
 * and only then attaches a new CategoryAdapter. The hosting Activity, set by the constructor or by
 * onAttach, serves as context for the layout manager and the adapter. A failed request or a
 * response that cannot be parsed leaves the grid empty.
 */
package com.hd.videoplayer.blackvideoplayers.onlinevideos.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hd.videoplayer.blackvideoplayers.R;
import com.hd.videoplayer.blackvideoplayers.model.Category;
import com.hd.videoplayer.blackvideoplayers.onlinevideos.adapter.CategoryAdapter;
import com.hd.videoplayer.blackvideoplayers.utilities.Constant;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryFragment extends Fragment {
    private View view;
    private RecyclerView category_recyclerview;
    private ArrayList<Category> categories = new ArrayList<>();
    Activity activity;
    /**
     * These hold the last parsed values across loop passes. An object that lacks a key reuses the
     * previous object's value, or null for the first object.
     */
    private String name, is_subcategory;

    public CategoryFragment() {

    }

    public CategoryFragment(Activity act) {
        this.activity = act;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_category, container, false);
        init();

        return view;
    }

    private void init() {
        category_recyclerview = view.findViewById(R.id.category_recyclerview);
        // activity must already be set here. onAttach runs before onCreateView, so the no-argument
        // constructor still works.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2);
        category_recyclerview.setLayoutManager(gridLayoutManager);
        getCategory();
    }

    public void getCategory() {
        try {
            // l=20 caps the result at 20 entries, sk=0 skips none, and q keeps only entries whose
            // is_subcategory is '0'.
            String categoryurl = Constant.server + "/api/1/databases/video_status/collections/category?apiKey=YOUR_MLAB_API_KEY&l=20&sk=0&q={'is_subcategory':'0'}";
            AsyncHttpClient asynchttpClient = new AsyncHttpClient();
            // The request gets one 60-second timeout, and every call sends a fixed Authorization
            // header.
            asynchttpClient.setTimeout(60000);
            asynchttpClient.addHeader("Authorization", "123");
            asynchttpClient.get(categoryurl, new AsynchronouseData());
        } catch (Exception e) {
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Replaces any activity passed to the constructor; the cast throws if the fragment is
        // attached to a context that is not an Activity.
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
                // Each response gets a fresh list, so a repeated load replaces the grid's contents
                // rather than extending them.
                categories = new ArrayList<>();
                JSONArray ja = new JSONArray(res);
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jsonObject = ja.getJSONObject(i);

                    if (jsonObject.has("name")) {
                        name = jsonObject.getString("name");

                    }
                    if (jsonObject.has("is_subcategory")) {
                        is_subcategory = jsonObject.getString("is_subcategory");

                    }
                    Category category = new Category();
                    category.setCatname(name);
                    category.setIs_subcategory(is_subcategory);
                    categories.add(category);

                }
                // The adapter is created only after the whole array parses. An exception part way
                // through skips this step, so nothing is shown.
                CategoryAdapter categoryAdapter = new CategoryAdapter(activity, categories);
                category_recyclerview.setAdapter(categoryAdapter);

            } catch (Exception ex) {

            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
        }
    }
}
