package com.hd.videoplayer.blackvideoplayers.onlinevideos.other;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A flat bar that fills from the left with the progress, 0 to 100.
 */
public class HorizontalProgressView extends View {
    private final Paint track = new Paint();
    private final Paint bar = new Paint();
    private int progress;

    public HorizontalProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        track.setColor(Color.LTGRAY);
        bar.setColor(Color.rgb(229, 57, 53));
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), track);
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), bar);
    }
}
