// The profile editor refuses an empty name; a new name and gender are stored (analytics
// counts it, without the e-mail address), and the hub shows the name.
package com.seltafen.fitness.profile

import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.AppCompatSpinner
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.analytics.FirebaseAnalytics
import com.pdora.app.R
import com.seltafen.fitness.Host
import com.seltafen.fitness.ui.userprofile.profileQuestionnaire.ProfileQuestionnaireFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Opens My profile, waits for a known answer to show, and opens the editor from the header's end
 * icon. An emptied name is saved and must leave the editor open, colour the hint with the error
 * colour and keep the stored name. A new name and the second gender entry are then saved and read
 * back from the profile. The test checks that no string value of the update's analytics event
 * equals the user's e-mail address, and that back returns to the hub showing the new name and its
 * initials.
 */
@RunWith(RobolectricTestRunner::class)
class EditProfileTest {

    @After
    fun tearDown() = Host.stop()

    @Test
    fun anEmptyNameIsRefusedAndANewNameAndGenderStored() {
        val home = Profile.hub()
        Profile.tap(home, "My profile")
        // seek throws until the text is found, so runCatching turns it into a condition to poll.
        Host.waitFor { runCatching { Profile.seek(home, "Knee injury last year") }.isSuccess }
        val my = home.supportFragmentManager.fragments.filterIsInstance<ProfileQuestionnaireFragment>().first()
        Profile.press(my.requireView().findViewById<View>(R.id.header_layout).findViewById(R.id.iv_end))
        Host.waitFor { Profile.texts(home.window.decorView).containsAll(listOf("Edit profile", "Name", "Female")) }
        val list = home.findViewById<RecyclerView>(R.id.rvEditProfile)
        // Looked up on every call, so a rebound row still yields its current field; position 1 is
        // the name row.
        fun name() = list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<EditText>(R.id.etValueText)
        assertEquals("Alex Doe", name().text.toString())
        val save = home.findViewById<View>(R.id.buttonView).findViewById<View>(R.id.button)

        name().setText("")
        Profile.press(save)
        assertTrue(Profile.texts(home.window.decorView).contains("Edit profile"))
        // With the field empty its hint shows, and the hint takes the error colour.
        assertEquals(ContextCompat.getColor(home, R.color.error), name().currentHintTextColor)
        assertEquals("Alex Doe", (Profile.profile()["profile"] as Map<*, *>)["name"])

        name().setText("Alex Smith")
        // Index 1 of the gender spinner is the entry stored as Male below.
        list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<AppCompatSpinner>(R.id.etValueSpinner).setSelection(1)
        // Idling lets the spinner's selection reach its listener before save is pressed.
        Host.idle()
        Profile.press(save)
        // Saving is asynchronous, so the stored name is polled before the gender is checked.
        Host.waitFor { (Profile.profile()["profile"] as Map<*, *>)["name"] == "Alex Smith" }
        assertEquals("Male", (Profile.profile()["profile"] as Map<*, *>)["gender"])
        // The update is counted in analytics, without the user's e-mail address.
        val event = FirebaseAnalytics.getInstance(home).loggedEvents.last { it.key == "me_profile_updated" }.value
        // getString yields null for values that are not strings, so only string parameters can
        // match the address.
        assertFalse(event.keySet().any { event.getString(it) == "alex@example.com" })
        home.onBackPressed()
        // The hub must show the new name, its initials and the My profile row once back is
        // handled.
        Host.waitFor { Profile.texts(home.window.decorView).containsAll(listOf("Alex Smith", "AS", "My profile")) }
    }
}
