// A plan the trainer has not activated yet: the home card says it is being created, for how long the
// purchased pack runs, and its button opens the chat with the trainer.
package com.seltafen.fitness.home

import android.widget.TextView
import com.google.firebase.firestore.FirebaseFirestore
import com.pdora.app.R
import com.seltafen.fitness.Host
import com.seltafen.fitness.chat.ChatFragment
import com.seltafen.fitness.signin.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InactivePlanTest {

    @After
    fun tearDown() = Host.stop()

    @Test
    fun inactivePlanCardLeadsToTheTrainer() {
        Host.start()
        FirebaseFirestore.getInstance().document("plans/plan1").update("plan_state", "inactive")
        val home = Screens.next(Screens.passwordLogin("alex@example.com", "alex-pass-1"))
        Screens.until { home.findViewById<TextView>(R.id.tv_title)?.text?.toString() == "Plan being created" }
        assertEquals("4 weeks", home.findViewById<TextView>(R.id.tv_plan_duration).text.toString())
        assertEquals("Contact trainer", home.findViewById<TextView>(R.id.btn_retry).text.toString())
        Host.tap(home.findViewById(R.id.btn_retry))
        Screens.until { home.supportFragmentManager.findFragmentById(R.id.fl_content) is ChatFragment }
    }
}
