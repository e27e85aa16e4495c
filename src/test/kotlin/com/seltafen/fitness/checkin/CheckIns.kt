// The check-in tests' way in: Alex signs in and opens the check-in or progress tab; photos are picked in the
// camera screen's gallery, as a user does; what the Firestore stand-in holds of the check-ins.
package com.seltafen.fitness.checkin

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.pdora.app.R
import com.seltafen.base.helper.DateHelper
import com.seltafen.fitness.Host
import com.seltafen.fitness.ui.home.HomeActivity
import com.seltafen.fitness.ui.progress.camera.CameraActivity
import org.junit.Assert.assertSame
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.Date

object CheckIns {

    /** Signs in, adds these check-ins to the user's data and opens a tab of the bottom navigation. */
    fun open(tab: Int, vararg checkIns: Map<String, Any>): HomeActivity {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val home = Host.signIn() as HomeActivity
        val db = FirebaseFirestore.getInstance()
        checkIns.forEach { // as a save writes it: the check-in and the plan's aggregates
            val doc = db.collection("user_profiles/pdora:uid-alex/checkins").document().also { ref -> ref.set(it) }
            db.document("plans/plan1/aggregate/checkins").set(mapOf("data" to mapOf(it["date"] to doc)), SetOptions.merge())
            db.document("plans/plan1/aggregate/measurements").set(mapOf(it["date"] to it["measurements"]), SetOptions.merge())
        }
        home.findViewById<BottomNavigationView>(R.id.bnv_navigation).selectedItemId = tab
        Host.idle()
        return home
    }

    /** A finger on the middle of [title]'s letters; the screen that shows it stays on top. */
    fun tapTitle(home: FragmentActivity, title: TextView) {
        val screen = home.supportFragmentManager.findFragmentById(R.id.fl_content)
        Host.tap(title, title.paint.measureText(Host.drawn(title)) / 2)
        assertSame(screen, home.supportFragmentManager.findFragmentById(R.id.fl_content))
    }

    /** A small JPEG in the app's cache. */
    fun jpeg(name: String): File = File(RuntimeEnvironment.getApplication().cacheDir, name).also { f ->
        f.outputStream().use { Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }

    /** The camera screen the activity started; these sides (front, side and back) picked from the gallery, then Done. */
    fun takePhotos(from: Activity, vararg sides: String = arrayOf("front", "side", "back")): Intent {
        val started = shadowOf(from).nextStartedActivityForResult
        val camera = Robolectric.buildActivity(CameraActivity::class.java, started.intent).setup().get()
        Host.idle()
        while (shadowOf(camera).nextStartedActivityForResult != null) Unit // the permission request, granted
        sides.forEachIndexed { i, side ->
            Host.tap(camera.findViewById(R.id.btnGallery))
            val pick = shadowOf(camera).nextStartedActivityForResult
            shadowOf(camera).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(jpeg("$side.jpg"))))
            Host.idle()
            Host.tap(camera.findViewById(if (i < sides.size - 1) R.id.ivNext else R.id.btnDoneCentre))
            Host.idle()
        }
        Host.waitFor { camera.isFinishing }
        shadowOf(from).receiveResult(started.intent, shadowOf(camera).resultCode, shadowOf(camera).resultIntent)
        Host.idle()
        return started.intent
    }

    /** The date this many days from today, in the pattern. */
    fun day(offset: Int, pattern: String = "yyyyMMdd"): String =
        DateHelper.format(Date(System.currentTimeMillis() + offset * 86_400_000L), pattern)

    /** A check-in document as the app writes it, with a front photo uploaded under front_<identifier>. */
    fun checkIn(offset: Int, weight: Double, waist: Double, identifier: String) = mapOf(
        "date" to day(offset), "tag" to day(offset), "measurements" to mapOf("weight" to weight, "waist" to waist),
        "photos" to mapOf("aspect" to 2.0 / 3, "identifier" to identifier, "front" to mapOf("completed" to true, "image_data" to "")))

    fun checkIns(): List<Map<String, Any>> {
        val t = FirebaseFirestore.getInstance().collection("user_profiles/pdora:uid-alex/checkins").get()
        Host.waitFor { t.isComplete }
        return t.result!!.documents.map { it.data!! }
    }
}
