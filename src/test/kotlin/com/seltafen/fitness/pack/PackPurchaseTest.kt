// The profile hub's "Explore plans" lists the trainer's packs with their prices; choosing one asks
// the backend for a payment, which the billing stand-in never reports as paid.
package com.seltafen.fitness.pack

import android.graphics.Rect
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.firestore.FirebaseFirestore
import com.pdora.app.R
import com.seltafen.fitness.Host
import com.seltafen.fitness.livesession.Screens
import com.seltafen.fitness.ui.home.HomeActivity
import com.seltafen.fitness.ui.pack.PackPurchaseActivity
import com.seltafen.fitness.ui.pack.list.PackPurchaseFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * Signs in, adds two packs copied from the first with new titles, opens the profile hub and
 * scrolls its menu until the "Explore plans" row exists, then opens the pack list. On that screen
 * it checks the title, the back icon and the first pack's price, and that the pack's name is drawn
 * above the price within the same row. Tapping the price's parent opens the purchase fragment. Its
 * price field then holds the unpaid message, the latest toast shows the same text, the activity
 * stays open, and the user's currPurchase field equals what it held before the tap.
 */
@RunWith(RobolectricTestRunner::class)
class PackPurchaseTest {

    @After
    fun tearDown() = Host.stop()

    /**
     * Waits for the asynchronous read and returns the raw field, or null when the document has no
     * such field.
     */
    private fun currentPurchase(): Any? {
        val user = FirebaseFirestore.getInstance().document("user_profiles/pdora:uid-alex").get()
        Host.waitFor { user.isComplete }
        return user.result!!.get("currPurchase")
    }

    @Test
    fun explorePlansShowsThePackPriceAndItsPurchaseEndsUnpaid() {
        val home = Host.signIn() as HomeActivity
        // Three packs, so that the list has more rows than the window holds.
        val stored = FirebaseFirestore.getInstance().collection("companies/pdora/packs")
        // The first pack must be read before it can be copied; each copy is its data with only the
        // title key replaced, since the right-hand map wins on that key.
        val starter = stored.document("pack1").get()
        Host.waitFor { starter.isComplete }
        listOf("pack2" to "Strength block", "pack3" to "Marathon prep").forEach { (id, title) ->
            stored.document(id).set(starter.result!!.data!! + mapOf("title" to title))
        }
        Host.tap(home.findViewById(R.id.launcher_profile))
        // Kept as lambdas so every call searches the current views, which change as the menu
        // scrolls and recycles its rows.
        val explore = { Screens.views(home.window.decorView).firstOrNull { it is TextView && it.text.toString() == "Explore plans" } }
        val menu = { home.findViewById<RecyclerView>(R.id.rvProfileOptions) }
        Host.waitFor { (menu()?.adapter?.itemCount ?: 0) > 3 }
        // Moves one position at a time and stops as soon as the row is laid out; frames gives
        // layout a chance to run between steps.
        for (row in 0 until menu().adapter!!.itemCount) {
            if (explore() != null) break
            menu().scrollToPosition(row)
            Screens.frames()
        }
        Host.tap(explore()!!.parent as android.view.View)
        val packs = Screens.next(home, PackPurchaseActivity::class.java)

        // Three rows means the original pack plus the two copies, all loaded.
        Host.waitFor { Screens.texts(packs.window.decorView).contains("Starter coaching") && packs.findViewById<RecyclerView>(R.id.rvPack).adapter?.itemCount == 3 }
        val title = packs.findViewById<TextView>(R.id.tv_title)
        assertEquals(packs.getString(R.string.plan_list_title), title.text.toString())
        // getGlobalVisibleRect returns true only when some part of the view is on screen, so a
        // shown view pushed off screen would fail.
        listOf(title, packs.findViewById<android.view.View>(R.id.iv_back)).forEach { assertTrue(it.isShown && it.getGlobalVisibleRect(Rect())) }
        val price = packs.findViewById<TextView>(R.id.tvPackPriceInfo)
        // findViewById returns the first match in the tree, here the first pack's price.
        assertEquals("4 weeks · US$ 49", price.text.toString())
        // The pack's name is drawn above its price, in the price's own row.
        val row = generateSequence(price as android.view.View) { it.parent as? android.view.View }.first { it.parent is RecyclerView }
        val name = row.findViewById<TextView>(R.id.tvTitle)
        assertEquals("Starter coaching", Host.drawn(name))
        // The name's bottom edge must lie at or above the price's top edge.
        assertTrue(Host.at(name)[1] + name.height <= Host.at(price)[1])

        // Snapshot taken before choosing, so the last assertion can show the field is untouched.
        val purchaseBefore = currentPurchase()
        Host.tap(price.parent as android.view.View)
        // Only a purchase fragment that already has a view counts, and it is sought anew on each
        // call.
        val purchase = { Screens.fragments(packs.supportFragmentManager).filterIsInstance<PackPurchaseFragment>().firstOrNull { it.view != null } }
        Host.waitFor { purchase()?.requireView()?.findViewById<TextView>(R.id.tvPackPriceInfo)?.text?.isNotEmpty() == true }
        val message = purchase()!!.requireView().findViewById<TextView>(R.id.tvPackPriceInfo).text.toString()
        assertEquals("The payment has not been made", message)
        assertEquals(message, ShadowToast.getTextOfLatestToast())
        assertFalse(packs.isFinishing)

        assertEquals(purchaseBefore, currentPurchase())
    }
}
