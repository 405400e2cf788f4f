package com.hd.videoplayer.blackvideoplayers.onlinevideos.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.hd.videoplayer.blackvideoplayers.R;
import com.hd.videoplayer.blackvideoplayers.onlinevideos.fragment.CategoryFragment;
import com.hd.videoplayer.blackvideoplayers.onlinevideos.fragment.HomeFragment;
import com.hd.videoplayer.blackvideoplayers.onlinevideos.fragment.PopularFragment;
import com.hd.videoplayer.blackvideoplayers.utilities.AdManager;

/**
 * The app's start: the home feed, with tabs for the categories grid and the popular list.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AdManager.getInstance(this);
        findViewById(R.id.tab_home).setOnClickListener(v -> show(new HomeFragment()));
        findViewById(R.id.tab_category).setOnClickListener(v -> show(new CategoryFragment()));
        findViewById(R.id.tab_popular).setOnClickListener(v -> show(new PopularFragment()));
        if (savedInstanceState == null) {
            show(new HomeFragment());
        }
    }

    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
