// Stand-in for tvi.webrtc (Twilio Video's WebRTC, not served here): what a video track's frames are shown on.
package tvi.webrtc;

public interface VideoSink {
    void onFrame(VideoFrame frame);
}
