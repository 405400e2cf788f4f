package com.hd.videoplayer.blackvideoplayers.onlinevideos.videoview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The controls laid over a UniversalVideoView: the title, a loading spinner, play and pause, and
 * a fullscreen toggle. Back in fullscreen leaves it and tells the screen through onbackclick.
 */
public class UniversalMediaController extends FrameLayout {
    private final TextView title;
    private final ProgressBar loading;
    private final Button playPause;
    private final Button fullscreen;
    private UniversalVideoView videoView;
    private onbackclick backListener;
    private boolean isFullScreen;

    public interface onbackclick {
        void backclick();
    }

    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        loading = new ProgressBar(context);
        loading.setVisibility(GONE);
        addView(loading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        LinearLayout bar = new LinearLayout(context);
        playPause = new Button(context);
        playPause.setText("Pause");
        playPause.setOnClickListener(v -> togglePlay());
        fullscreen = new Button(context);
        fullscreen.setText("Fullscreen");
        fullscreen.setOnClickListener(v -> setFullScreen(!isFullScreen));
        bar.addView(playPause);
        bar.addView(fullscreen);
        addView(bar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    void setVideoView(UniversalVideoView videoView) {
        this.videoView = videoView;
    }

    public void setinterface(onbackclick backListener) {
        this.backListener = backListener;
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void showLoading() {
        loading.setVisibility(VISIBLE);
    }

    void hideLoading() {
        loading.setVisibility(GONE);
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    /**
     * Back while fullscreen: leaves fullscreen, then tells the screen.
     */
    public void onbackClick() {
        if (isFullScreen) {
            setFullScreen(false);
        }
        if (backListener != null) {
            backListener.backclick();
        }
    }

    private void togglePlay() {
        if (videoView.isPlaying()) {
            videoView.pause();
            playPause.setText("Play");
        } else {
            videoView.start();
            playPause.setText("Pause");
        }
    }

    private void setFullScreen(boolean fullScreen) {
        isFullScreen = fullScreen;
        fullscreen.setText(fullScreen ? "Exit fullscreen" : "Fullscreen");
        videoView.setFullscreen(fullScreen);
    }
}
