// The questionnaire for a Custom unit user (height in ft/in, lengths in cm): the height page offers inches alone and stores
// the typed inches in cm; the body-fat calculator shows that height in feet and inches and computes with it.
package com.seltafen.fitness.onboarding

import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.google.firebase.firestore.FirebaseFirestore
import com.pdora.app.R
import com.seltafen.fitness.Host
import com.seltafen.fitness.signin.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CustomUnitsQuestionnaireTest {

    @After
    fun tearDown() = Host.stop()

    @Test
    fun customUserTypesHeightInInchesAndGetsBodyFatInTheirUnits() {
        val questions = Questionnaires.open(mapOf("unit_system" to "custom", "unit_details" to mapOf("height" to "imperial", "length" to "metric")))
        Screens.tap(questions, "Build muscle")
        Screens.click(questions, R.id.save_button)
        Screens.tap(questions, "Female")
        Screens.click(questions, R.id.save_button)

        assertEquals(listOf("in", false), listOf(questions.findViewById<TextView>(R.id.btnLeft).text, questions.findViewById<View>(R.id.btnRight).isShown))
        Screens.type(questions, R.id.etUserInput, "70")
        Screens.click(questions, R.id.save_button)

        val row = Questionnaires.calculator(questions)
        assertEquals(listOf(5, 10), listOf(R.id.etFeetSpinner, R.id.etInchSpinner).map { row("Height").findViewById<Spinner>(it).selectedItem })
        Questionnaires.calculate(row, "80", "95", "35")
        Screens.until { questions.findViewById<EditText>(R.id.etUserInput).text.toString() == "25.1" }
        val user = FirebaseFirestore.getInstance().document("user_profiles/pdora:uid-sam").get()
        Host.waitFor { user.isComplete }
        assertEquals(177.8, ((user.result!!.get("profile") as Map<*, *>)["height"] as Number).toDouble(), 0.01)
    }
}
