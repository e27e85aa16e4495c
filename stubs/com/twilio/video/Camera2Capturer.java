// Stand-in for Twilio Video (com.twilio:video-android, not served here): the Camera2 capturer works like the stand-in CameraCapturer.
package com.twilio.video;

import android.content.Context;

public class Camera2Capturer extends CameraCapturer {
    public Camera2Capturer(Context context, String cameraId, CameraCapturer.Listener listener) {
        super(context, cameraId, listener);
    }
}
