// Stand-in for Twilio Video (com.twilio:video-android, not served here): another participant's microphone track, on while theirs is.
package com.twilio.video;

public class RemoteAudioTrack extends AudioTrack {
    private final LocalAudioTrack source;

    RemoteAudioTrack(LocalAudioTrack source) {
        this.source = source;
    }

    @Override
    public boolean isEnabled() {
        return source.isEnabled();
    }
}
