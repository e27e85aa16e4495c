// The questionnaire tests' way in: Sam, a first-run user (with the unit settings given), opens the mailed
// sign-in link and reaches the questionnaire; the body-fat calculator opened from its page, its rows by
// their labels, and its measurements typed and calculated as a user does.
package com.seltafen.fitness.onboarding

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.pdora.app.R
import com.seltafen.fitness.Host
import com.seltafen.fitness.signin.Screens
import com.seltafen.fitness.ui.onboarding.OnBoardingActivity
import com.seltafen.fitness.ui.onboarding.bmr.BodyFatCalculatorFragment

object Questionnaires {

    /** [after] questions are asked after the height page. */
    fun open(units: Map<String, Any> = emptyMap(), after: List<Map<String, Any>> = emptyList()): OnBoardingActivity {
        Host.start()
        if (units.isNotEmpty()) FirebaseFirestore.getInstance().document("user_profiles/pdora:uid-sam").update(units)
        val questionnaire = FirebaseFirestore.getInstance().document("companies/pdora/questionnaire/sample")
        val questions = questionnaire.get().result!!.get("questions") as List<*>
        questionnaire.update(mapOf("questions" to questions.take(3) + after + questions.drop(3)))
        Host.prefs().edit().putString("user_email", "sam@example.com").commit()
        val link = FirebaseAuth.signInLinkFor("uid-sam", "sam@example.com")
        return Screens.reach(OnBoardingActivity::class.java, Screens.launcher(link))
    }

    /** Opens the calculator from the body-fat page; gives its rows by their labels. */
    fun calculator(questions: OnBoardingActivity): (String) -> View {
        Screens.tap(questions, "Calculate body fat")
        val calculator = Screens.shown(questions, BodyFatCalculatorFragment::class.java)
        val rows = calculator.requireView().findViewById<RecyclerView>(R.id.rvCalculator)
        Screens.until { rows.childCount > 0 }
        return { key -> (0 until rows.childCount).map { rows.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvKeyName)?.text == key || it.findViewById<TextView>(R.id.cellButton)?.text == key } }
    }

    fun calculate(row: (String) -> View, waist: String, hip: String, neck: String) {
        row("Waist (at navel)").findViewById<EditText>(R.id.etValueText).setText(waist)
        row("Hip (at widest)").findViewById<EditText>(R.id.etValueText).setText(hip)
        row("Neck (at narrowest)").findViewById<EditText>(R.id.etValueText).setText(neck)
        Host.tap(row("Calculate body fat").findViewById(R.id.cellButton))
    }
}
