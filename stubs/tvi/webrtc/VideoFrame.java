// Stand-in for tvi.webrtc (Twilio Video's WebRTC, not served here): a frame of the stand-in camera, which has no pixels, only which camera took it and its size.
package tvi.webrtc;

public class VideoFrame {
    private final String cameraName;
    private final int width, height;

    public VideoFrame(String cameraName, int width, int height) {
        this.cameraName = cameraName;
        this.width = width;
        this.height = height;
    }

    public String getCameraName() {
        return cameraName;
    }

    public int getRotatedWidth() {
        return width;
    }

    public int getRotatedHeight() {
        return height;
    }
}
