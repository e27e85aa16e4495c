/*
 * Routes an owner's lifecycle events to PlayerHelper. Pause pauses the player, resume starts it,
 * stop stops it and destroy releases it, so a normal teardown pauses, then stops, then releases
 * the player.
 */
package com.seltafen.base.helper;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Forwards lifecycle events to {@link PlayerHelper}.
 */
public class PlayerHelper_LifecycleAdapter implements GeneratedAdapter {
    final PlayerHelper helper;

    PlayerHelper_LifecycleAdapter(PlayerHelper helper) {
        this.helper = helper;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean hasLastCalled, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // When hasLastCalled is true nothing runs, so each event reaches the helper only on the
        // pass where it is false.
        if (hasLastCalled) {
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            // With a logger, approveCall decides whether the named method may run for this event,
            // which keeps it from being called twice; with no logger the call always goes through.
            if (!hasLogger || logger.approveCall("pausePlayer", 1)) {
                helper.pausePlayer();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("startPlayer", 1)) {
                helper.startPlayer();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("stopPlayer", 1)) {
                helper.stopPlayer();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("releasePlayer", 1)) {
                helper.releasePlayer();
            }
            return;
        }
    }
}
