// The questionnaire for an imperial user: the height page offers no body-fat calculator and the weight page no feet and
// inches; a weight typed in lbs above 361.9 is taken and stored in kg; the measurements typed into the
// body-fat calculator in inches give the result, and the calculator opened again shows them in inches as typed.
package com.seltafen.fitness.onboarding

import android.view.View
import android.widget.EditText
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
class ImperialQuestionnaireTest {

    @After
    fun tearDown() = Host.stop()

    @Test
    fun calculatorKeepsTheInchesTyped() {
        val questions = Questionnaires.open(mapOf("unit_system" to "imperial"),
            listOf(mapOf("id" to "weight", "type" to "measurables", "sub_type" to "weight", "text" to "Your weight", "visible" to true)))
        Screens.tap(questions, "Build muscle")
        Screens.click(questions, R.id.save_button)
        Screens.tap(questions, "Female")
        Screens.click(questions, R.id.save_button)
        Screens.type(questions, R.id.etUserInput, "70")
        assertEquals(false, questions.findViewById<View>(R.id.btn_calculate).isShown)
        Screens.click(questions, R.id.save_button)
        Screens.until { questions.findViewById<TextView>(R.id.tvHeader)?.text == "Your weight" }
        assertEquals(listOf(false, false), listOf(R.id.spFeet, R.id.spInches).map { questions.findViewById<View>(it).isShown })
        Screens.type(questions, R.id.etUserInput, "380")
        Screens.click(questions, R.id.save_button)

        Questionnaires.calculate(Questionnaires.calculator(questions), "32", "38", "14")
        Screens.until { questions.findViewById<EditText>(R.id.etUserInput).text.toString() == "26.2" }
        val row = Questionnaires.calculator(questions)
        assertEquals(listOf("32", "38", "14"), listOf("Waist (at navel)", "Hip (at widest)", "Neck (at narrowest)")
            .map { row(it).findViewById<EditText>(R.id.etValueText).text.toString() })
        val user = FirebaseFirestore.getInstance().document("user_profiles/pdora:uid-sam").get()
        Host.waitFor { user.isComplete }
        assertEquals(172.37, ((user.result!!.get("onboarding_response") as Map<*, *>)["weight"] as List<*>).single().toString().toDouble(), 0.01)
    }
}
