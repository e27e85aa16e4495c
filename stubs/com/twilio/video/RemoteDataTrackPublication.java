// Stand-in for Twilio Video (com.twilio:video-android, not served here): a data track publication; the stand-in carries no data tracks, so none is ever made.
package com.twilio.video;

public final class RemoteDataTrackPublication {
    private RemoteDataTrackPublication() {
    }
}
