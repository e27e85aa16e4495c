// The hub's About row names the trainer and opens the trainer's page with the trainer's texts.
package com.seltafen.fitness.profile

import com.seltafen.fitness.Host
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AboutTrainerTest {

    @After
    fun tearDown() = Host.stop()

    @Test
    fun aboutShowsTheTrainersPage() {
        val home = Profile.hub()
        Profile.tap(home, "About Pdora Coach")
        Host.waitFor {
            Profile.texts(home.window.decorView).containsAll(listOf("Pdora Coach", "Certified coach.", "Strength and nutrition coaching"))
        }
    }
}
