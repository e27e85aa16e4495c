// A first-run user, signed in by the mailed link, answers each page of the trainer's questionnaire and
// reaches home; the answers are in the user's profile document. A lone "." typed as body fat or waist is no value
// yet; a height given in feet and inches is stored in cm, the body-fat calculator gives the page a result from
// the answered height and its inputs, and the activity page offers the trainer's options.
package com.seltafen.fitness.onboarding

import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.google.firebase.firestore.FirebaseFirestore
import com.pdora.app.R
import com.seltafen.fitness.Host
import com.seltafen.fitness.signin.Screens
import com.seltafen.fitness.ui.home.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class QuestionnaireTest {

    @After
    fun tearDown() = Host.stop()

    @Test
    fun answersEachPageAndReachesHome() {
        val questions = Questionnaires.open()
        Screens.tap(questions, "Build muscle")
        Screens.click(questions, R.id.save_button)
        Screens.tap(questions, "Female")
        Screens.click(questions, R.id.save_button)

        Screens.type(questions, R.id.etUserInput, "178")
        Screens.tap(questions, "in")
        val feet = questions.findViewById<Spinner>(R.id.spFeet)
        val inches = questions.findViewById<Spinner>(R.id.spInches)
        assertEquals(listOf("5", "10"), listOf(feet.selectedItem, inches.selectedItem))
        feet.setSelection(5)
        inches.setSelection(0)
        Host.idle()
        Screens.click(questions, R.id.save_button)

        Screens.type(questions, R.id.etUserInput, ".")
        val row = Questionnaires.calculator(questions)
        assertEquals("182.88", row("Height").findViewById<EditText>(R.id.etValueText).text.toString())
        row("Waist (at navel)").findViewById<EditText>(R.id.etValueText).setText(".")
        Questionnaires.calculate(row, "80", "95", "35")
        Screens.until { questions.findViewById<EditText>(R.id.etUserInput).text.toString() == "23.9" }
        Screens.click(questions, R.id.save_button)
        Screens.type(questions, R.id.etFree, "Bad knee")
        Screens.click(questions, R.id.save_button)
        Screens.tap(questions, "Very active")
        Screens.click(questions, R.id.save_button)
        assertEquals(HomeActivity::class.java.name, Screens.started(questions).component!!.className)

        val user = FirebaseFirestore.getInstance().document("user_profiles/pdora:uid-sam").get()
        Host.waitFor { user.isComplete }
        assertEquals(mapOf("goal" to listOf("Build muscle"), "gender" to listOf("Female"), "height" to listOf("182.88"),
            "body_fat" to listOf("23.9"), "notes" to listOf("Bad knee"),
            "activity" to listOf(mapOf("id" to "high", "text" to "Very active", "meta" to mapOf("factor" to 1.725)))), user.result!!.get("onboarding_response"))
        assertEquals(182.88, ((user.result!!.get("profile") as Map<*, *>)["height"] as Number).toDouble(), 0.001)
        assertEquals(true, user.result!!.get("onboarding_complete"))
    }
}
