// Stand-in for Twilio Video (com.twilio:video-android, not served here): an error of the video service, with its code.
package com.twilio.video;

public class TwilioException extends Exception {
    public static final int ACCESS_TOKEN_INVALID_EXCEPTION = 20101;
    private final int code;

    TwilioException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "TwilioException{code=" + code + ", message=" + getMessage() + "}";
    }
}
