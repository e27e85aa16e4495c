// Stand-in for tvi.webrtc (Twilio Video's WebRTC, not served here): the stand-in camera draws into no texture, so the helper holds nothing.
package tvi.webrtc;

public class SurfaceTextureHelper {
    private SurfaceTextureHelper() {
    }

    public static SurfaceTextureHelper create(String threadName) {
        return new SurfaceTextureHelper();
    }
}
