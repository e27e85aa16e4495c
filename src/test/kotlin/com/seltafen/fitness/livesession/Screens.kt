// Helpers of the live-session and pack tests: what a user sees and taps on a screen, and the sessions
// booked in the Firestore stand-in.
package com.seltafen.fitness.livesession

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.pdora.app.R
import com.seltafen.base.views.MessageDialogFragment
import com.seltafen.fitness.Host
import com.seltafen.fitness.ui.livesession.LiveSessionActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Date

object Screens {

    /** Lets the screen draw a few frames (layout after a scroll or a page change). */
    fun frames() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    fun views(v: View?): List<View> = when (v) {
        null -> emptyList()
        is ViewGroup -> listOf(v) + (0 until v.childCount).flatMap { views(v.getChildAt(it)) }
        else -> listOf(v)
    }

    fun shown(v: View): Boolean = v.visibility == View.VISIBLE && (v.parent as? View)?.let(::shown) ?: true

    fun texts(v: View?): List<String> = views(v).filter { it is TextView && shown(it) }.map { (it as TextView).text.toString() }

    fun fragments(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    /** Taps the open message dialog's yes (or no) button; returns the dialog's message. */
    fun answerDialog(activity: FragmentActivity, yes: Boolean = true): String {
        var dialog: MessageDialogFragment? = null
        Host.waitFor {
            dialog = fragments(activity.supportFragmentManager).filterIsInstance<MessageDialogFragment>().firstOrNull { it.view != null }
            dialog != null
        }
        val view = dialog!!.requireView()
        val message = view.findViewById<TextView>(R.id.message).text.toString()
        Host.tap(view.findViewById(if (yes) R.id.btnYes else R.id.btnNo))
        return message
    }

    /** The activity the given one started, as Android would start it. */
    fun <T : Activity> next(from: Activity, type: Class<T>): T {
        var intent: Intent? = null
        Host.waitFor { shadowOf(from).nextStartedActivity?.also { intent = it } != null }
        check(intent!!.component!!.className == type.name) { "started ${intent!!.component}" }
        return Robolectric.buildActivity(type, intent).setup().get().also { Host.idle() }
    }

    /** Home's live-session icon: the screen it opens (booking, or the upcoming session when there is one). */
    fun openLiveSessions(home: Activity): LiveSessionActivity {
        val icon = home.findViewById<View>(R.id.ivLiveSession)
        Host.waitFor { shown(icon) }
        Host.tap(icon)
        return next(home, LiveSessionActivity::class.java)
    }

    fun bookings(): List<DocumentSnapshot> {
        val task = FirebaseFirestore.getInstance().collection("companies/pdora/bookings").whereEqualTo("uid", "uid-alex").get()
        Host.waitFor { task.isComplete }
        return task.result!!.documents
    }

    /** A session booked for Alex (as the trainer's booking tool writes it) at the given minute. */
    fun book(minutesFromNow: Long, duration: Int = 30): Date {
        val time = Date((System.currentTimeMillis() / 60_000 + minutesFromNow) * 60_000)
        val task = FirebaseFirestore.getInstance().collection("companies/pdora/bookings").add(mapOf(
            "uid" to "uid-alex", "time" to Timestamp(time), "duration" to duration, "status" to "booked", "isTrainerBooking" to true))
        Host.waitFor { task.isComplete }
        return time
    }
}
