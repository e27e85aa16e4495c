// Helper of the home tests: a view of the day card list that the home pager shows; a sign-in after the plan ended.
package com.seltafen.fitness.home

import android.app.Activity
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.pdora.app.R
import com.google.firebase.firestore.FirebaseFirestore
import com.seltafen.fitness.Host
import com.seltafen.fitness.signin.Screens
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.time.LocalDate
import java.time.format.DateTimeFormatter

object Day {

    /** Alex signs in with his password once his plan (begun 60 days ago) ended 32 days ago: the home he reaches. */
    fun signInAfterPlanEnded(): FragmentActivity {
        Host.start()
        val day = { offset: Long -> LocalDate.now().plusDays(offset).format(DateTimeFormatter.BASIC_ISO_DATE) }
        val store = FirebaseFirestore.getInstance()
        store.document("plans/plan1").update("startDate", day(-60))
        store.document("user_profiles/pdora:uid-alex").update("startDate", day(-60), "endDate", day(-32))
        return Screens.next(Screens.passwordLogin("alex@example.com", "alex-pass-1"))
    }

    /** The view [id] of a card of the shown day, scrolled into the list. */
    fun card(home: Activity, id: Int): View {
        val pager = home.findViewById<ViewPager>(R.id.viewpager)
        var card: View? = null
        Host.waitFor {
            val day = (0 until pager.childCount).map { pager.getChildAt(it) }.firstOrNull { it.left == pager.scrollX }
            val cells = day?.findViewById<RecyclerView>(R.id.rv_home)
            for (i in 0 until (cells?.adapter?.itemCount ?: 0)) {
                cells!!.scrollToPosition(i)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                card = cells.findViewById<View>(id)?.takeIf { it.isShown && it.height > 0 }
                if (card != null) break
            }
            card != null
        }
        return card!!
    }
}
