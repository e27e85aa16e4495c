// Helpers of the nutrition tests: the home nutrition card opened after sign-in, rows of a screen's lists
// found by what they show, and the day as stored in the user's daywise document.
package com.seltafen.fitness.nutrition

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.firebase.firestore.FirebaseFirestore
import com.pdora.app.R
import com.seltafen.fitness.Host
import com.seltafen.fitness.signin.Screens
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date

object Nutrition {

    val today: String get() = SimpleDateFormat("yyyyMMdd").format(Date())

    /** Signs in and taps the nutrition card of the day the home pager shows. */
    fun openDay(): FragmentActivity {
        val home = Host.signIn()
        val pager = home.findViewById<ViewPager>(R.id.viewpager)
        // The plan calendar opens expanded and leaves the day pager no height; the header folds it.
        Host.tap(home.findViewById(R.id.viewHeader))
        var card: View? = null
        Host.waitFor {
            val day = (0 until pager.childCount).map { pager.getChildAt(it) }.firstOrNull { it.left == pager.scrollX }
            val cells = day?.findViewById<RecyclerView>(R.id.rv_home)
            (0 until (cells?.adapter?.itemCount ?: 0)).forEach { if (card == null) { cells!!.scrollToPosition(it); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); card = cells.findViewById<View>(R.id.nutritionLayout)?.parent as View? } }
            card != null
        }
        Host.tap(card!!)
        return Screens.next(home)
    }

    /** The shown row of one of [activity]'s lists that shows [text], once there is one. */
    fun row(activity: Activity, text: String, root: View = activity.window.decorView): View {
        // The innermost such row (a ViewPager2's page is a row of its own list too).
        fun find(v: View): View? = when {
            !v.isShown -> null
            else -> (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
                ?: v.takeIf { it.parent is RecyclerView && text in Screens.texts(it) }
        }
        fun lists(v: View): List<RecyclerView> = when {
            !v.isShown -> emptyList()
            v is RecyclerView -> listOf(v)
            v is ViewGroup -> (0 until v.childCount).flatMap { lists(v.getChildAt(it)) }
            else -> emptyList()
        }
        // Scrolls the shown lists down, as a user looks for the row, and back up at their ends.
        Screens.until {
            find(root) != null || false.also {
                lists(root).forEach { if (it.canScrollVertically(1)) it.scrollBy(0, it.height / 2) else if (it.canScrollVertically(-1)) it.scrollToPosition(0) }
            }
        }
        return find(root)!!
    }

    /** Taps [id] in the row showing [text] (the row itself for no id). */
    fun tapIn(activity: Activity, text: String, id: Int? = null, root: View = activity.window.decorView) {
        val row = row(activity, text, root)
        Host.tap(if (id == null) row else row.findViewById(id))
    }

    /** The user's stored nutrition document of today. */
    fun storedDay(): Map<String, Any?>? {
        val t = FirebaseFirestore.getInstance().collection("user_profiles/pdora:uid-alex/daywise").get()
        Host.waitFor { t.isComplete }
        return t.result!!.documents.singleOrNull { it.get("date") == today && it.get("type") == "nutrition" }?.data
    }
}
