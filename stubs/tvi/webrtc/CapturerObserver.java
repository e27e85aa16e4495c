// Stand-in for tvi.webrtc (Twilio Video's WebRTC, not served here): told by a capturer when it starts, stops and takes a frame.
package tvi.webrtc;

public interface CapturerObserver {
    void onCapturerStarted(boolean success);

    void onCapturerStopped();

    void onFrameCaptured(VideoFrame frame);
}
