// Stand-in for Twilio Video (com.twilio:video-android, not served here): a plain view that shows the last frame given to it: the stand-in camera's name and size on a dark ground, mirrored if asked.
package com.twilio.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import tvi.webrtc.VideoFrame;
import tvi.webrtc.VideoSink;

public class VideoTextureView extends View implements VideoSink {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private VideoFrame frame;
    private boolean mirror;

    public VideoTextureView(Context context) {
        this(context, null);
    }

    public VideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
        invalidate();
    }

    @Override
    public void onFrame(VideoFrame frame) {
        this.frame = frame;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFF202124);
        if (frame == null) return;
        canvas.save();
        if (mirror) canvas.scale(-1, 1, getWidth() / 2f, getHeight() / 2f);
        paint.setTextSize(Math.max(12f, Math.min(getWidth(), getHeight()) / 14f));
        canvas.drawText(frame.getCameraName(), getWidth() / 2f, getHeight() / 2f, paint);
        canvas.drawText(frame.getRotatedWidth() + "x" + frame.getRotatedHeight(), getWidth() / 2f, getHeight() / 2f + paint.getTextSize() * 1.5f, paint);
        canvas.restore();
    }
}
