// Stand-in for Twilio Video (com.twilio:video-android, not served here): this device's participant and the tracks it publishes.
package com.twilio.video;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * publishTrack adds a video track once, only while the room is connected, and hands it at once to
 * each other participant's view.
 */
public class LocalParticipant implements Participant {
    private final Room room;
    private final String sid = "PA" + UUID.randomUUID().toString().replace("-", ""), identity;
    final List<LocalAudioTrack> audioTracks = new ArrayList<>();
    final List<LocalVideoTrack> videoTracks = new ArrayList<>();

    LocalParticipant(Room room, String identity) {
        this.room = room;
        this.identity = identity;
    }

    @Override
    public String getSid() {
        return sid;
    }

    @Override
    public String getIdentity() {
        return identity;
    }

    public boolean publishTrack(LocalVideoTrack localVideoTrack) {
        if (room.getState() != Room.State.CONNECTED || videoTracks.contains(localVideoTrack)) return false;
        videoTracks.add(localVideoTrack);
        for (RemoteParticipant view : room.seenByOthers(this)) view.videoPublished(localVideoTrack);
        return true;
    }

    void publish(List<LocalAudioTrack> audio, List<LocalVideoTrack> video) {
        audioTracks.addAll(audio);
        videoTracks.addAll(video);
    }
}
