// Stand-in for Twilio Video (com.twilio:video-android, not served here): the camera track: it starts its capturer at 640x480 and passes the frames to its own sinks and to what the other participants see of it.
package com.twilio.video;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;
import tvi.webrtc.CapturerObserver;
import tvi.webrtc.SurfaceTextureHelper;
import tvi.webrtc.VideoFrame;

/**
 * create starts capture right away, and each frame goes to this track's sinks and to every remote
 * copy. Enabling resends the last frame, and release stops the capturer.
 */
public class LocalVideoTrack extends VideoTrack {
    private final VideoCapturer capturer;
    private final List<RemoteVideoTrack> seenByOthers = new ArrayList<>();
    private boolean enabled, released;

    private LocalVideoTrack(boolean enabled, VideoCapturer capturer) {
        this.enabled = enabled;
        this.capturer = capturer;
    }

    public static LocalVideoTrack create(Context context, boolean enabled, VideoCapturer videoCapturer) {
        final LocalVideoTrack track = new LocalVideoTrack(enabled, videoCapturer);
        videoCapturer.initialize(SurfaceTextureHelper.create("CaptureThread"), context, new CapturerObserver() {
            @Override
            public void onCapturerStarted(boolean success) {
            }

            @Override
            public void onCapturerStopped() {
            }

            @Override
            public void onFrameCaptured(VideoFrame frame) {
                track.frame(frame);
            }
        });
        videoCapturer.startCapture(640, 480, 30);
        return track;
    }

    @Override
    public boolean isEnabled() {
        return enabled && !released;
    }

    public void enable(boolean enabled) {
        this.enabled = enabled;
        if (enabled && lastFrame() != null) frame(lastFrame());
    }

    public void release() {
        if (released) return;
        released = true;
        capturer.stopCapture();
    }

    void addRemoteCopy(RemoteVideoTrack copy) {
        seenByOthers.add(copy);
    }

    private void frame(VideoFrame frame) {
        render(frame);
        for (RemoteVideoTrack copy : seenByOthers) copy.render(frame);
    }
}
