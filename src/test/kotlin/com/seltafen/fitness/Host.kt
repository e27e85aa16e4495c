// Test host: the backend stand-in server, a fresh Firestore stand-in from the seeds, and a sign-in
// through the app's own e-mail login screen, as a user makes it.
package com.seltafen.fitness

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.backend.stub.BackendStubServer
import app.emaillogin.LoginPasswordFragment
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.seltafen.fitness.ui.onboarding.UserLoginActivity
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

object Host {

    /** Starts the backend stand-in and reloads the Firestore stand-in from the seeds. */
    fun start() {
        BackendStubServer.start()
        FirebaseFirestore.reset()
        System.getProperty("firebase.firestore.seed", "").split(",").filter { it.isNotBlank() }
            .forEach { FirebaseFirestore.loadSeed(File(it.trim())) }
    }

    fun prefs() = RuntimeEnvironment.getApplication()
        .getSharedPreferences(RuntimeEnvironment.getApplication().packageName, Context.MODE_PRIVATE)

    /** Signs in through the e-mail login screen; returns the activity it leads to. */
    fun signIn(email: String = "alex@example.com", password: String = "alex-pass-1"): Activity {
        start()
        prefs().edit().putString("user_email", email).commit()
        val login = Robolectric.buildActivity(UserLoginActivity::class.java).setup().get()
        idle()
        tap(login.findViewById(com.pdora.app.R.id.btnSubmit))
        waitFor { login.supportFragmentManager.fragments.any { it is LoginPasswordFragment && it.view != null } }
        login.findViewById<EditText>(com.pdora.app.R.id.etPassword).setText(password)
        tap(login.findViewById(com.pdora.app.R.id.ibLogin))
        waitFor { shadowOf(login).nextStartedActivity?.also { next = it } != null }
        return Robolectric.buildActivity(Class.forName(next!!.component!!.className).asSubclass(Activity::class.java), next).setup().get()
            .also { idle() }
    }

    private var next: android.content.Intent? = null

    /** Runs the main looper, letting the stand-in server's answers arrive, until done() or 30 s. */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < end) {
            idle()
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    /**
     * Taps [view] as a finger does: drags the screen that holds it until it is drawn whole (or the screen
     * scrolls no further), fails when no part of it is drawn inside its window, and otherwise sends a down
     * and an up at the middle of its drawn part (or [x] px from its left, as on a title's letters) to the window,
     * which hands them to whatever lies there.
     */
    fun tap(view: View, x: Float? = null) {
        show(view)
        val seen = visible(view)
        val time = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            val event = MotionEvent.obtain(time, time + 50, it, x?.let { seen.left + it } ?: seen.exactCenterX(), seen.exactCenterY(), 0)
            view.rootView.dispatchTouchEvent(event)
            event.recycle()
        }
        idle()
    }

    /** Drags the screen that holds [view] until [view] is drawn whole, or the screen scrolls no further; returns [view]. */
    fun show(view: View): View {
        idle()
        val seen = Rect()
        val scroller = generateSequence(view.parent as? View) { it.parent as? View }
            .firstOrNull { it.canScrollVertically(1) || it.canScrollVertically(-1) }
        for (step in 1..20) {
            if (scroller == null || !view.isShown || (view.getGlobalVisibleRect(seen) && seen.height() == view.height)) break
            val box = Rect().also { scroller.getGlobalVisibleRect(it) }
            val down = at(view)[1] + view.height / 2 > box.centerY()
            if (!scroller.canScrollVertically(if (down) 1 else -1)) break
            drag(scroller, if (down) -box.height() / 3f else box.height() / 3f)
        }
        return view
    }

    /** Where [view] lies in its window: its left and top, in px. */
    fun at(view: View) = IntArray(2).also { view.getLocationInWindow(it) }

    /** Whether [view] is drawn whole inside its window. */
    fun whole(view: View) = Rect().let { view.isShown && view.getGlobalVisibleRect(it) && it.width() == view.width && it.height() == view.height }

    /** The text [view] shows, failing as [tap] does when no part of it is drawn inside its window. */
    fun drawn(view: TextView): String = visible(view).let { view.text.toString() }

    private fun visible(view: View) = Rect().takeIf { view.isShown && view.getGlobalVisibleRect(it) } ?: throw AssertionError(
        "${runCatching { view.resources.getResourceEntryName(view.id) }.getOrDefault("$view")} is not drawn inside its window")

    /** A finger's slow drag of [view]'s drawn middle by [dy] px (up when negative), ending at rest so that nothing flings. */
    fun drag(view: View, dy: Float) {
        val box = Rect().also { view.getGlobalVisibleRect(it) }
        val root = view.rootView
        val x = box.exactCenterX()
        val y = box.exactCenterY()
        val time = SystemClock.uptimeMillis()
        val moves = (0..10).map { MotionEvent.ACTION_MOVE to y + dy * it / 10 } + (MotionEvent.ACTION_MOVE to y + dy)
        (listOf(MotionEvent.ACTION_DOWN to y) + moves + (MotionEvent.ACTION_UP to y + dy)).forEachIndexed { i, (action, at) ->
            val event = MotionEvent.obtain(time, time + i * 16L + if (i > 11) 300 else 0, action, x, at, 0)
            root.dispatchTouchEvent(event)
            event.recycle()
        }
        idle()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun stop() {
        FirebaseAuth.getInstance().signOut()
        stopKoin()
    }
}
