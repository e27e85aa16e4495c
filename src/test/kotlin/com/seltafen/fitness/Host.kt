// Test host: the backend stand-in server, a fresh Firestore stand-in from the seeds, and a sign-in
// through the app's own e-mail login screen, as a user makes it.
package com.seltafen.fitness

import android.app.Activity
import android.content.Context
import android.os.Looper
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
        login.findViewById<android.view.View>(com.pdora.app.R.id.btnSubmit).performClick()
        waitFor { login.supportFragmentManager.fragments.any { it is LoginPasswordFragment && it.view != null } }
        val form = login.supportFragmentManager.fragments.filterIsInstance<LoginPasswordFragment>().first()
        form.loginWithPassword(email, password)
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

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun stop() {
        FirebaseAuth.getInstance().signOut()
        stopKoin()
    }
}
