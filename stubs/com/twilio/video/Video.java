// Stand-in for Twilio Video (com.twilio:video-android, not served here): connects to a room kept in this process. Access token format: "room:<roomName>:<identity>" (the backend stand-in issues it); any other token, or a ConnectOptions room name that differs from the token's, fails with code 20101.
package com.twilio.video;

import android.content.Context;

public final class Video {
    private Video() {
    }

    public static Room connect(Context context, ConnectOptions connectOptions, Room.Listener roomListener) {
        String[] parts = connectOptions.accessToken.split(":", 3);
        boolean valid = parts.length == 3 && parts[0].equals("room") && !parts[1].isEmpty() && !parts[2].isEmpty()
                && (connectOptions.roomName == null || connectOptions.roomName.equals(parts[1]));
        Room room = new Room(valid ? parts[1] : connectOptions.roomName, valid ? parts[2] : "", roomListener);
        room.connect(valid, connectOptions);
        return room;
    }
}
