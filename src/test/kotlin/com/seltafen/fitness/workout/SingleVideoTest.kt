// J20: a single-video workout from its home card: Start counts down, then plays the video from its Vimeo
// config's playable link.
package com.seltafen.fitness.workout

import com.google.android.exoplayer2.ui.PlayerView
import com.pdora.app.R
import com.seltafen.fitness.Host
import com.seltafen.fitness.signin.Screens
import com.seltafen.fitness.ui.workout.SingleVideoFragment
import org.junit.After
import org.junit.Assert.assertEquals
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
        val video = Screens.shown(detail, SingleVideoFragment::class.java).requireView()
        val player = video.findViewById<PlayerView>(R.id.pvVideoPlayer)
        Screens.until { player.player?.currentMediaItem != null }
        assertEquals("https://vod.example/100001/360p.mp4", player.player!!.currentMediaItem!!.playbackProperties!!.uri.toString())
    }
}
