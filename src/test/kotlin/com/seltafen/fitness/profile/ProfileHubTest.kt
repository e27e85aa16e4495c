// The profile hub shows the signed-in user and shares the trainer's app link.
package com.seltafen.fitness.profile

import android.content.Intent
import com.seltafen.fitness.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Signs in, checks that the hub's visible texts include the user's name, e-mail and plan line,
 * then taps Share the app and checks the text that is shared.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileHubTest {

    @After
    fun tearDown() = Host.stop()

    @Test
    fun hubShowsTheUserAndSharesTheAppLink() {
        val home = Profile.hub()
        val shown = Profile.texts(home.window.decorView)
        assertTrue(shown.containsAll(listOf("Alex Doe", "alex@example.com", "Starter coaching")))
        Profile.tap(home, "Share the app")
        // The share is started as a chooser whose EXTRA_INTENT carries the send intent, and that
        // intent's EXTRA_TEXT must match exactly.
        val chooser = shadowOf(home).nextStartedActivity
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Train with me: https://pdora.example/app", share.getStringExtra(Intent.EXTRA_TEXT))
    }
}
