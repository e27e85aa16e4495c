// Helpers of the sign-in, onboarding and home tests: the app opened from its launcher (or a link), the
// activities it starts followed as the system would start them, and what a screen shows.
package com.seltafen.fitness.signin

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.pdora.app.R
import com.seltafen.base.views.MessageDialogFragment
import com.seltafen.fitness.Host
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

object Screens {

    /** The launcher's intent, or a link opened as the system resolves it: to the one activity whose filter takes it. */
    fun launcher(link: String? = null): Intent {
        val app = RuntimeEnvironment.getApplication()
        if (link == null) return app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val view = Intent(Intent.ACTION_VIEW, Uri.parse(link))
        val taker = app.packageManager.queryIntentActivities(view, 0).singleOrNull()?.activityInfo
            ?: throw AssertionError("no activity takes $link")
        return view.setClassName(taker.packageName, taker.name)
    }

    fun open(intent: Intent): FragmentActivity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<FragmentActivity>
        return Robolectric.buildActivity(type, intent).setup().get().also { Host.idle() }
    }

    /** Waits (the clock running) until [from] starts an activity, which it then opens. */
    fun next(from: Activity): FragmentActivity = open(started(from))

    fun started(from: Activity): Intent {
        var intent: Intent? = null
        until { shadowOf(from).nextStartedActivity?.also { intent = it } != null }
        return intent!!
    }

    /** Like Host.waitFor, with the clock running (the splash waits 2 s, timers tick), for up to 30 s. */
    fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    /** Opens the splash and follows the activities it leads to until one of [type]. */
    fun <T : Activity> reach(type: Class<T>, intent: Intent = launcher()): T {
        var at: Activity = open(intent)
        repeat(5) { if (type.isInstance(at)) return type.cast(at)!!; at = next(at) }
        return type.cast(at)!!
    }

    /** From the splash, with [email] saved, to the password screen, where [password] is entered. */
    fun passwordLogin(email: String, password: String): FragmentActivity {
        Host.prefs().edit().putString("user_email", email).commit()
        val login = reach(com.seltafen.fitness.ui.onboarding.UserLoginActivity::class.java)
        click(login, R.id.btnSubmit)
        shown(login, com.seltafen.fitness.auth.UserPasswordFragment::class.java)
        type(login, R.id.etPassword, password)
        click(login, R.id.ibLogin)
        return login
    }

    /** The fragment of [type] that [activity] shows, once its view is up. */
    fun <T : androidx.fragment.app.Fragment> shown(activity: FragmentActivity, type: Class<T>): T {
        until { activity.supportFragmentManager.fragments.any { type.isInstance(it) && it.view != null } }
        return type.cast(activity.supportFragmentManager.fragments.last { type.isInstance(it) && it.view != null })!!
    }

    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Taps the shown text [text] of [activity]'s screen. */
    fun tap(activity: Activity, text: String) {
        fun find(v: View): View? = when {
            !v.isShown -> null
            v is TextView && v.text.toString() == text -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        until { find(activity.window.decorView) != null }
        Host.tap(find(activity.window.decorView)!!)
    }

    fun type(activity: Activity, field: Int, text: String) {
        until { activity.findViewById<EditText>(field) != null }
        activity.findViewById<EditText>(field).setText(text)
    }

    fun click(activity: Activity, id: Int) {
        until { activity.findViewById<View>(id)?.isShown == true }
        Host.tap(activity.findViewById(id))
    }

    /** The message dialog (DialogBuilder's) shown over [activity]'s screens, once it shows. */
    fun dialog(activity: FragmentActivity): MessageDialogFragment {
        var shown: MessageDialogFragment? = null
        until {
            shown = dialogs(activity).firstOrNull { it.isAdded && it.view != null }
            shown != null
        }
        return shown!!
    }

    fun dialogs(activity: FragmentActivity): List<MessageDialogFragment> {
        fun under(fm: androidx.fragment.app.FragmentManager): List<androidx.fragment.app.Fragment> =
            fm.fragments.flatMap { listOf(it) + if (it.isAdded) under(it.childFragmentManager) else emptyList() }
        return under(activity.supportFragmentManager).filterIsInstance<MessageDialogFragment>()
    }

    fun message(dialog: MessageDialogFragment) = dialog.requireView().findViewById<TextView>(R.id.message).text.toString()

    fun answer(dialog: MessageDialogFragment, button: Int) {
        Host.tap(dialog.requireView().findViewById(button))
    }
}
