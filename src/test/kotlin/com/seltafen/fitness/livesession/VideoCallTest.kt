// Joining a started session from the upcoming screen connects the call; mute, the split layout and
// hang-up work; a room the backend refuses ends the call with the backend's message.
package com.seltafen.fitness.livesession

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.TextView
import app.util.toISOString
import com.pdora.app.R
import com.seltafen.fitness.Host
import com.seltafen.fitness.apointment.activities.VideoCallActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Each test starts from Host.signIn(), sets up its session booking in Firestore through
 * Screens.book, and the shared tearDown stops the host afterwards.
 */
@RunWith(RobolectricTestRunner::class)
class VideoCallTest {

    /**
     * Both permissions are granted before every test, so the call screen can use the camera and
     * microphone without a runtime permission request.
     */
    @Before
    fun grantCameraAndMicrophone() =
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)

    @After
    fun tearDown() = Host.stop()

    @Test
    fun joinMuteSplitAndHangUp() {
        val home = Host.signIn()
        // Screens.book rounds now down to the whole minute and subtracts one, so this session has
        // already started and the upcoming screen offers Join.
        Screens.book(-1)
        val upcoming = Screens.openLiveSessions(home)
        Host.waitFor { Screens.shown(upcoming.findViewById(R.id.btnJoinSession)) }
        Host.tap(upcoming.findViewById(R.id.btnJoinSession))
        val call = Screens.next(upcoming, VideoCallActivity::class.java)
        // The call counts as connected once the reconnecting block is no longer shown, even
        // through a hidden parent.
        Host.waitFor { !Screens.shown(call.findViewById(R.id.reconnectingBlock)) }
        // A lambda rather than a value, so each assertion reads the member the live data holds
        // after the latest tap.
        val me = { call.viewModel.primaryMemberLiveData().value!! }
        assertTrue(me().audioTrack!!.isEnabled)

        // The mic button toggles the local member's audio track, which was enabled just before.
        Host.tap(call.findViewById(R.id.ivMic))
        assertFalse(me().audioTrack!!.isEnabled)

        Host.tap(call.findViewById(R.id.ivSwitchLayout))
        val split = call.findViewById<View>(R.id.secondarySplitBlock)
        assertTrue(Screens.shown(split))
        assertEquals("Alex Doe", split.findViewById<TextView>(R.id.tvUserName).text.toString())

        Host.tap(call.findViewById(R.id.ivHangUp))
        assertTrue(call.isFinishing)
        // Hanging up finishes the screen and disables the local video track as well.
        assertFalse(me().videoTrack!!.isEnabled) // the camera is released
    }

    @Test
    fun aRefusedRoomEndsTheCallWithTheBackendsMessage() {
        Host.signIn()
        // Two hours ahead, so the room is not open yet and the join is refused.
        val later = Screens.book(120)
        // the intent the upcoming screen's Join and home's session card start the call with
        val call = Robolectric.buildActivity(VideoCallActivity::class.java, Intent(RuntimeEnvironment.getApplication(), VideoCallActivity::class.java)
            .putExtra("key_meeting_date", later.toISOString())).setup().get()
        // The toast is only read once the screen is finishing, which happens after the refusal
        // arrives.
        Host.waitFor { call.isFinishing }
        assertEquals("The session is not open now", ShadowToast.getTextOfLatestToast())
    }
}
