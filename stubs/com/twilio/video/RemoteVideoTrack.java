// Stand-in for Twilio Video (com.twilio:video-android, not served here): another participant's camera track, showing their frames while theirs is on.
package com.twilio.video;

public class RemoteVideoTrack extends VideoTrack {
    private final LocalVideoTrack source;

    RemoteVideoTrack(LocalVideoTrack source) {
        this.source = source;
        source.addRemoteCopy(this);
        if (source.lastFrame() != null) render(source.lastFrame());
    }

    @Override
    public boolean isEnabled() {
        return source.isEnabled();
    }
}
