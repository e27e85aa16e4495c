// Stand-in for Twilio Video (com.twilio:video-android, not served here): a video track passes its frames, while it is on, to the sinks added to it; a sink added later gets the last frame at once.
package com.twilio.video;

import java.util.ArrayList;
import java.util.List;
import tvi.webrtc.VideoFrame;
import tvi.webrtc.VideoSink;

public abstract class VideoTrack {
    private final List<VideoSink> sinks = new ArrayList<>();
    private VideoFrame lastFrame;

    public abstract boolean isEnabled();

    public List<VideoSink> getSinks() {
        return new ArrayList<>(sinks);
    }

    public void addSink(VideoSink videoSink) {
        if (sinks.contains(videoSink)) return;
        sinks.add(videoSink);
        if (lastFrame != null && isEnabled()) videoSink.onFrame(lastFrame);
    }

    public void removeSink(VideoSink videoSink) {
        sinks.remove(videoSink);
    }

    VideoFrame lastFrame() {
        return lastFrame;
    }

    void render(VideoFrame frame) {
        lastFrame = frame;
        if (isEnabled()) for (VideoSink sink : getSinks()) sink.onFrame(frame);
    }
}
