// A plan that ended (past its grace period): the home card says it is complete, and its button, with
// packs on sale, opens the pack purchase.
package com.seltafen.fitness.home

import android.widget.TextView
import com.pdora.app.R
import com.seltafen.fitness.Host
import com.seltafen.fitness.signin.Screens
import com.seltafen.fitness.ui.pack.PackPurchaseActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ExpiredPlanTest {

    @After
    fun tearDown() = Host.stop()

    @Test
    fun expiredPlanCardOffersThePacks() {
        val home = Day.signInAfterPlanEnded()
        Screens.until { home.findViewById<TextView>(R.id.tv_title)?.text?.toString() == "Well done!" }
        assertEquals("Plan complete", home.findViewById<TextView>(R.id.tv_plan_duration).text.toString())
        assertEquals("Explore plans", home.findViewById<TextView>(R.id.btn_retry).text.toString())
        Host.tap(home.findViewById(R.id.btn_retry))
        assertEquals(PackPurchaseActivity::class.java, Screens.next(home).javaClass)
    }
}
