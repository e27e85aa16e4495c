// Stand-in for tvi.webrtc (Twilio Video's WebRTC, not served here): the stand-in device has one back and one front camera.
package tvi.webrtc;

public class Camera1Enumerator {
    private static final String[] DEVICES = {"Camera 0, Facing back, Orientation 90", "Camera 1, Facing front, Orientation 270"};

    public String[] getDeviceNames() {
        return DEVICES.clone();
    }

    public boolean isFrontFacing(String deviceName) {
        return deviceName.contains("Facing front");
    }

    public boolean isBackFacing(String deviceName) {
        return deviceName.contains("Facing back");
    }
}
