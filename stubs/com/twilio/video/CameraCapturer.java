// Stand-in for Twilio Video (com.twilio:video-android, not served here): the stand-in device's camera (see tvi.webrtc.Camera1Enumerator): it gives one frame, naming the camera, when capture starts and on each switch. Callbacks arrive on the main looper.
package com.twilio.video;

import android.content.Context;
import tvi.webrtc.CapturerObserver;
import tvi.webrtc.SurfaceTextureHelper;
import tvi.webrtc.VideoFrame;

/**
 * Unlike Twilio's capturer, which streams camera frames continuously, this one sends a single
 * frame at start and one on each switch, through Room.post. It never calls onError and ignores the
 * context and surface helper.
 */
public class CameraCapturer implements VideoCapturer {
    public interface Listener {
        void onFirstFrameAvailable();

        void onCameraSwitched(String newCameraId);

        void onError(int errorCode);
    }

    private final Listener listener;
    private String cameraId;
    private CapturerObserver observer;
    private int width, height;
    private boolean capturing;

    public CameraCapturer(Context context, String cameraId, Listener listener) {
        this.cameraId = cameraId;
        this.listener = listener;
    }

    public String getCameraId() {
        return cameraId;
    }

    public void switchCamera(String newCameraId) {
        cameraId = newCameraId;
        Room.post(() -> {
            frame();
            if (listener != null) listener.onCameraSwitched(newCameraId);
        });
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver capturerObserver) {
        observer = capturerObserver;
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        this.width = width;
        this.height = height;
        capturing = true;
        Room.post(() -> {
            if (observer != null) observer.onCapturerStarted(true);
            frame();
            if (listener != null) listener.onFirstFrameAvailable();
        });
    }

    @Override
    public void stopCapture() {
        capturing = false;
        Room.post(() -> {
            if (observer != null) observer.onCapturerStopped();
        });
    }

    @Override
    public void dispose() {
        observer = null;
    }

    @Override
    public boolean isScreencast() {
        return false;
    }

    private void frame() {
        if (capturing && observer != null) observer.onFrameCaptured(new VideoFrame(cameraId, width, height));
    }
}
