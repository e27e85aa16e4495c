package com.seltafen.base.helper

import android.os.SystemClock
import android.widget.Chronometer
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

/**
 * Runs a Chronometer from a given elapsed time. As a lifecycle observer it stops while its owner
 * is paused and goes on when it resumes; the elapsed time is kept across stops.
 */
class ChronometerHelper(private val chronometer: Chronometer) : LifecycleObserver {

    private var elapsed = 0L
    private var running = false

    fun setElapsedTime(millis: Int) {
        elapsed = millis.toLong()
        chronometer.base = SystemClock.elapsedRealtime() - elapsed
    }

    fun getElapsedTime(): Long = if (running) SystemClock.elapsedRealtime() - chronometer.base else elapsed

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun start() {
        if (running) return
        chronometer.base = SystemClock.elapsedRealtime() - elapsed
        chronometer.start()
        running = true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun stop() {
        if (!running) return
        elapsed = SystemClock.elapsedRealtime() - chronometer.base
        chronometer.stop()
        running = false
    }
}
