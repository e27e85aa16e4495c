// The profile tests' way in: Alex signs in, opens the profile tab and taps the hub's rows, as a user goes.
package com.seltafen.fitness.profile

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.firestore.FirebaseFirestore
import com.pdora.app.R
import com.seltafen.fitness.Host
import com.seltafen.fitness.ui.home.HomeActivity
import androidx.recyclerview.widget.RecyclerView

object Profile {

    /** Signs in and opens the profile tab; returns the home activity showing the hub's rows. */
    fun hub(): HomeActivity {
        val home = Host.signIn() as HomeActivity
        Host.tap(home.findViewById<BottomNavigationView>(R.id.bnv_navigation).findViewById(R.id.launcher_profile))
        Host.waitFor { texts(home.window.decorView).contains("My profile") }
        return home
    }

    fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** The visible view showing exactly this text. */
    fun find(v: View, text: String): View? = when {
        v.visibility != View.VISIBLE -> null
        v is TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { find(v.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /** Taps the hub row (or any list row, else any view) whose text is this. */
    fun tap(home: Activity, text: String) = press(seek(home, text))

    /** The shown view with this text; else the lists on screen are dragged, as a user does, until one shows it. */
    fun seek(home: Activity, text: String): View = find(home.window.decorView, text) ?: scrollTo(home.window.decorView, text)
        ?: throw AssertionError("no row $text in ${texts(home.window.decorView)}")

    /** Drags [list] to its end (dy < 0) or its top (dy > 0); gives the texts it showed on the way. */
    fun through(list: RecyclerView, dy: Float): List<String> {
        val seen = texts(list).toMutableList()
        repeat(40) { if (list.canScrollVertically(if (dy < 0) 1 else -1)) Host.drag(list, dy).also { seen += texts(list) } }
        return seen
    }

    /** A user's tap: a disabled view takes none. */
    fun press(v: View) {
        if (!v.isEnabled) throw AssertionError("$v is disabled")
        Host.tap(v)
    }

    /** Drags each list on screen to its top, then down, as a user does, until one shows the text. */
    private fun scrollTo(root: View, text: String): View? {
        val lists = mutableListOf<RecyclerView>()
        fun collect(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is RecyclerView) lists += v
            if (v is ViewGroup) (0 until v.childCount).forEach { collect(v.getChildAt(it)) }
        }
        collect(root)
        for (list in lists) {
            through(list, list.height / 3f)
            repeat(40) {
                find(list, text)?.let { return it }
                if (list.canScrollVertically(1)) Host.drag(list, -list.height / 3f)
            }
        }
        return null
    }

    fun profile(): Map<*, *> {
        val t = FirebaseFirestore.getInstance().document("user_profiles/pdora:uid-alex").get()
        Host.waitFor { t.isComplete }
        return t.result!!.data!!
    }
}
