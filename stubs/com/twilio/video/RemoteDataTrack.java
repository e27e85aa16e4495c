// Stand-in for Twilio Video (com.twilio:video-android, not served here): a data track; the stand-in carries none, so none is ever made.
package com.twilio.video;

public final class RemoteDataTrack {
    private RemoteDataTrack() {
    }
}
