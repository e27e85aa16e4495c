// My profile lists the questionnaire answers; the editor shows a question's page and stores a choice
// and a free-text answer.
package com.seltafen.fitness.profile

import android.app.Activity
import android.widget.EditText
import com.pdora.app.R
import com.seltafen.fitness.Host
import com.seltafen.fitness.ui.home.HomeActivity
import com.seltafen.fitness.ui.userprofile.profileQuestionnaire.EditProfileQuestionnaireActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Opens My profile from the hub and waits until a known answer is shown. It then edits two
 * questions, each in its own editor activity, and reads every stored answer back from the profile
 * document. The home's list is checked at the end for both new answers.
 */
@RunWith(RobolectricTestRunner::class)
class QuestionnaireEditTest {

    @After
    fun tearDown() = Host.stop()

    /**
     * Taps the question's row and asserts that the started intent targets the questionnaire
     * editor. Robolectric does not launch a started activity by itself, so the editor is built
     * from that intent, and the method waits until [page] is shown.
     */
    private fun edit(home: HomeActivity, question: String, page: String): Activity {
        Profile.tap(home, question)
        val next = shadowOf(home).nextStartedActivity
        assertEquals(EditProfileQuestionnaireActivity::class.java.name, next.component!!.className)
        val editor = Robolectric.buildActivity(EditProfileQuestionnaireActivity::class.java, next).setup().get()
        Host.waitFor { Profile.texts(editor.window.decorView).contains(page) }
        return editor
    }

    @Test
    fun aChoiceAndAFreeTextAnswerAreStored() {
        val home = Profile.hub()
        Profile.tap(home, "My profile")
        // seek throws while the row is not found, so runCatching turns it into a condition that
        // can be polled.
        Host.waitFor { runCatching { Profile.seek(home, "Knee injury last year") }.isSuccess }

        val goal = edit(home, "What is your main goal?", "Stay fit")
        Profile.tap(goal, "Stay fit")
        Profile.press(goal.findViewById(R.id.save_button))
        // The answer is stored as a list, even for a single choice.
        Host.waitFor { (Profile.profile()["onboarding_response"] as Map<*, *>)["goal"] == listOf("Stay fit") }

        val notes = edit(home, "Anything your coach should know?", "Anything your coach should know?")
        notes.findViewById<EditText>(R.id.etFree).setText("Left knee only")
        Profile.press(notes.findViewById(R.id.save_button))
        Host.waitFor { (Profile.profile()["onboarding_response"] as Map<*, *>)["notes"] == listOf("Left knee only") }
        // The home's list must show both new answers without being reopened.
        Host.waitFor { Profile.texts(home.window.decorView).containsAll(listOf("Stay fit", "Left knee only")) }
    }
}
