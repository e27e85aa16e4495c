// J7 for an imperial user: the measurements typed into the body-fat calculator in inches give the result,
// and the calculator opened again shows them in inches as typed.
package com.seltafen.fitness.onboarding

import android.widget.EditText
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
        val questions = Questionnaires.open(mapOf("unit_system" to "imperial"))
        Screens.tap(questions, "Build muscle")
        Screens.click(questions, R.id.save_button)
        Screens.tap(questions, "Female")
        Screens.click(questions, R.id.save_button)
        Screens.type(questions, R.id.etUserInput, "70")
        Screens.click(questions, R.id.save_button)

        Questionnaires.calculate(Questionnaires.calculator(questions), "32", "38", "14")
        Screens.until { questions.findViewById<EditText>(R.id.etUserInput).text.toString() == "26.2" }
        val row = Questionnaires.calculator(questions)
        assertEquals(listOf("32", "38", "14"), listOf("Waist (at navel)", "Hip (at widest)", "Neck (at narrowest)")
            .map { row(it).findViewById<EditText>(R.id.etValueText).text.toString() })
    }
}
