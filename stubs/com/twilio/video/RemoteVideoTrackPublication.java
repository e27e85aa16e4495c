// Stand-in for Twilio Video (com.twilio:video-android, not served here): a remote participant's video track, always subscribed.
package com.twilio.video;

public class RemoteVideoTrackPublication {
    private final RemoteVideoTrack track;

    RemoteVideoTrackPublication(RemoteVideoTrack track) {
        this.track = track;
    }

    public boolean isTrackSubscribed() {
        return true;
    }

    public RemoteVideoTrack getRemoteVideoTrack() {
        return track;
    }
}
