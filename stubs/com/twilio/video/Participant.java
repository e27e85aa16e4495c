// Stand-in for Twilio Video (com.twilio:video-android, not served here): what local and remote participants share.
package com.twilio.video;

public interface Participant {
    String getSid();

    String getIdentity();
}
