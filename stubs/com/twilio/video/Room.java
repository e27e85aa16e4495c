// Stand-in for Twilio Video (com.twilio:video-android, not served here): rooms are kept by name in this process; every participant connected to one sees the others as remote participants. Listener callbacks arrive on the main looper.
package com.twilio.video;

import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike Twilio Video, where a Room can go to RECONNECTING and report reconnection and recording
 * changes, this stub never enters RECONNECTING and never calls onReconnecting, onReconnected,
 * onRecordingStarted or onRecordingStopped; once connected, it leaves that state only through
 * disconnect().
 */
public class Room {
    public enum State {
        CONNECTING, CONNECTED, RECONNECTING, DISCONNECTED
    }

    public interface Listener {
        void onConnected(Room room);

        void onConnectFailure(Room room, TwilioException twilioException);

        void onReconnecting(Room room, TwilioException twilioException);

        void onReconnected(Room room);

        void onDisconnected(Room room, TwilioException twilioException);

        void onParticipantConnected(Room room, RemoteParticipant remoteParticipant);

        void onParticipantDisconnected(Room room, RemoteParticipant remoteParticipant);

        void onRecordingStarted(Room room);

        void onRecordingStopped(Room room);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    // Connected rooms by name; touched on the main looper only.
    private static final Map<String, List<Room>> ROOMS = new HashMap<>();

    private final String name;
    private final Listener listener;
    private final LocalParticipant localParticipant;
    private final Map<String, RemoteParticipant> remoteParticipants = new LinkedHashMap<>();
    private State state = State.CONNECTING;

    Room(String name, String identity, Listener listener) {
        this.name = name;
        this.listener = listener;
        this.localParticipant = new LocalParticipant(this, identity);
    }

    static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    public String getName() {
        return name;
    }

    public State getState() {
        return state;
    }

    public LocalParticipant getLocalParticipant() {
        return localParticipant;
    }

    public List<RemoteParticipant> getRemoteParticipants() {
        return new ArrayList<>(remoteParticipants.values());
    }

    public void disconnect() {
        if (state == State.DISCONNECTED) return;
        state = State.DISCONNECTED;
        post(() -> {
            List<Room> peers = ROOMS.get(name);
            if (peers != null && peers.remove(this)) {
                if (peers.isEmpty()) ROOMS.remove(name);
                for (Room peer : peers) {
                    RemoteParticipant gone = peer.remoteParticipants.remove(localParticipant.getSid());
                    if (gone != null) peer.listener.onParticipantDisconnected(peer, gone);
                }
            }
            remoteParticipants.clear();
            listener.onDisconnected(this, null);
        });
    }

    void connect(boolean tokenValid, ConnectOptions options) {
        post(() -> {
            if (state == State.DISCONNECTED) return;
            if (!tokenValid) {
                state = State.DISCONNECTED;
                listener.onConnectFailure(this, new TwilioException(TwilioException.ACCESS_TOKEN_INVALID_EXCEPTION, "Invalid Access Token"));
                return;
            }
            localParticipant.publish(options.audioTracks, options.videoTracks);
            List<Room> peers = ROOMS.get(name);
            if (peers == null) ROOMS.put(name, peers = new ArrayList<>());
            for (Room peer : peers) {
                remoteParticipants.put(peer.localParticipant.getSid(), new RemoteParticipant(peer.localParticipant));
                RemoteParticipant joined = new RemoteParticipant(localParticipant);
                peer.remoteParticipants.put(localParticipant.getSid(), joined);
                peer.listener.onParticipantConnected(peer, joined);
            }
            peers.add(this);
            state = State.CONNECTED;
            listener.onConnected(this);
        });
    }

    // How the other participants in this room see the given local participant.
    List<RemoteParticipant> seenByOthers(LocalParticipant participant) {
        List<RemoteParticipant> views = new ArrayList<>();
        List<Room> peers = ROOMS.get(name);
        if (peers == null) return views;
        for (Room peer : peers) {
            RemoteParticipant view = peer.remoteParticipants.get(participant.getSid());
            if (peer != this && view != null) views.add(view);
        }
        return views;
    }
}
