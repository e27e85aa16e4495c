// A single-video workout from its home card: Start counts down, then plays the video from its Vimeo
// config's playable link while the clock runs; marked complete from the pause screen, the clock's duration is stored.
package com.seltafen.fitness.workout

import android.view.View
import android.widget.Chronometer
import com.google.android.exoplayer2.ui.PlayerView
import com.pdora.app.R
import com.seltafen.fitness.Host
import com.seltafen.fitness.signin.Screens
import com.seltafen.fitness.ui.workout.SingleVideoFragment
import com.seltafen.fitness.ui.workout.workoutprogress.WorkoutPausedFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SingleVideoTest {

    @After
    fun tearDown() = Host.stop()

    @Test
    fun theVideoPlaysItsVimeoConfigLink() {
        val detail = Workouts.openToday("Morning flow")
        Screens.click(detail, R.id.button)
        val fragment = Screens.shown(detail, SingleVideoFragment::class.java)
        val video = fragment.requireView()
        val player = video.findViewById<PlayerView>(R.id.pvVideoPlayer)
        Screens.until { player.player?.currentMediaItem != null }
        assertEquals("https://vod.example/100001/360p.mp4", player.player!!.currentMediaItem!!.playbackProperties!!.uri.toString())

        val clock = video.findViewById<Chronometer>(R.id.chronometer)
        Screens.until { clock.text.toString() >= "00:03" }
        Screens.click(detail, R.id.pause)
        Host.tap(Workouts.overlay(fragment, WorkoutPausedFragment::class.java).findViewById(R.id.btnMarkComplete))
        Screens.until { Workouts.records().isNotEmpty() }
        assertTrue((Workouts.records().single().get("duration") as Long) >= 3)
    }
}
