// Stand-in for Twilio Video (com.twilio:video-android, not served here): the microphone track; there is no sound device here, so it only holds whether it is on.
package com.twilio.video;

import android.content.Context;

public class LocalAudioTrack extends AudioTrack {
    private boolean enabled, released;

    private LocalAudioTrack(boolean enabled) {
        this.enabled = enabled;
    }

    public static LocalAudioTrack create(Context context, boolean enabled) {
        return new LocalAudioTrack(enabled);
    }

    @Override
    public boolean isEnabled() {
        return enabled && !released;
    }

    public void enable(boolean enabled) {
        this.enabled = enabled;
    }

    public void release() {
        released = true;
    }
}
