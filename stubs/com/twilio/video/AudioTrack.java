// Stand-in for Twilio Video (com.twilio:video-android, not served here): an audio track that can be on or off.
package com.twilio.video;

public abstract class AudioTrack {
    public abstract boolean isEnabled();
}
