// Stand-in for Twilio Video (com.twilio:video-android, not served here): a remote participant's audio track, always subscribed.
package com.twilio.video;

public class RemoteAudioTrackPublication {
    private final RemoteAudioTrack track;

    RemoteAudioTrackPublication(RemoteAudioTrack track) {
        this.track = track;
    }

    public boolean isTrackSubscribed() {
        return true;
    }

    public RemoteAudioTrack getRemoteAudioTrack() {
        return track;
    }
}
