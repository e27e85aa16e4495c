// "Check in now" on the check-in tab opens the camera; front, side and back are picked, the form keeps a finger
// on its title and each field between its name and unit, refuses an empty Save and a lone ".", then saves weight, waist
// and body fat, typed before the front photo is taken again, with the three photos, which are uploaded under the
// names the check-in gives them; the tabs come back.
// Once uploaded, the check-in's photo opens in the viewer.
package com.seltafen.fitness.checkin

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.storage.FirebaseStorage
import com.pdora.app.R
import com.seltafen.fitness.Host
import com.seltafen.fitness.checkin2.AddCheckInFragment
import com.seltafen.fitness.checkin2.ProgressImagePagerFragment
import com.seltafen.fitness.profile.Profile
import com.seltafen.fitness.upload.UploadService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/**
 * Runs under Robolectric, so the activities, services and views run on the JVM with a simulated
 * main looper.
 */
@RunWith(RobolectricTestRunner::class)
class AddCheckInTest {

    /**
     * Runs after the test whether it passed or failed.
     */
    @After
    fun tearDown() = Host.stop()

    @Test
    fun aCheckInWithTwoMeasurementsAndThreePhotosIsSaved() {
        // Storage is pointed at a folder in the app's cache, so the uploads checked at the end can
        // be found as files by walking that folder.
        val storage = File(RuntimeEnvironment.getApplication().cacheDir, "storage").also { FirebaseStorage.setRootDirectory(it) }
        // No check-ins are added, so the saved count starts at zero and the later checks for 0 and
        // then 1 are exact.
        val home = CheckIns.open(R.id.launcher_check_in)
        // The card exists only once the tab's screen has loaded, so the test waits for it before
        // tapping it.
        Host.waitFor { home.findViewById<View>(R.id.cv_check_in) != null }
        Host.tap(home.findViewById(R.id.cv_check_in))
        // The card's tap starts the camera for a result. takePhotos picks front, side and back
        // from its gallery and hands the camera's result back to the home activity, which opens
        // the form.
        CheckIns.takePhotos(home)
        Host.waitFor { home.supportFragmentManager.findFragmentById(R.id.fl_content) is AddCheckInFragment }
        val form = home.supportFragmentManager.findFragmentById(R.id.fl_content)!!.requireView()
        val nav = home.findViewById<BottomNavigationView>(R.id.bnv_navigation)
        // While the form is shown, the bottom navigation is hidden. It must be VISIBLE again after
        // the save.
        assertEquals(View.GONE, nav.visibility)
        CheckIns.tapTitle(home, form.findViewById<View>(R.id.layout_header).findViewById(R.id.tv_title))

        // Moves the main looper's clock on four seconds, so delayed work in the form runs before
        // Save is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        Host.tap(form.findViewById(R.id.btn_save))
        // An untouched form has no measurement, so Save is refused with this toast and nothing is
        // written.
        Host.waitFor { ShadowToast.getTextOfLatestToast() == "Please fill in at least one measurement" }

        val rows = form.findViewById<RecyclerView>(R.id.rv_measurements)
        // The rows are bound by the RecyclerView, so the test waits for the first value field to
        // exist before reading the list.
        Host.waitFor { rows.findViewById<View>(R.id.etValueText) != null }
        // Filtering to these four labels keeps the order check free of other texts in the list,
        // such as units.
        assertEquals(listOf("Measurements", "Weight", "Waist", "Body Fat"), Profile.texts(rows).filter { it in setOf("Measurements", "Weight", "Waist", "Body Fat") })
        // Takes the first three value fields in child order, so it relies on the rows being bound
        // as weight, waist and body fat. It throws if fewer than three are bound.
        val (weight, waist, fat) = (0 until rows.childCount).mapNotNull { rows.getChildAt(it).findViewById<EditText>(R.id.etValueText) }
        listOf(weight, waist, fat).map { it.parent as View }.forEach { row -> // each field sits between its name and unit
            val (name, field, unit) = listOf(R.id.tvKeyName, R.id.etValueText, R.id.tvConcatText).map { row.findViewById<View>(it) }
            // The name must end before the field starts and the field before the unit. Both the
            // name and the unit must start above the field's bottom, so all three share a line.
            assertTrue(name.right <= field.left && field.right <= unit.left && name.top < field.bottom && unit.top < field.bottom)
        }
        // A lone "." is not a number, so the save ends in the generic error toast and writes no
        // document, as the count of 0 shows.
        weight.setText(".")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        Host.tap(form.findViewById(R.id.btn_save))
        Host.waitFor { ShadowToast.getTextOfLatestToast() == "Something went wrong" }
        assertEquals(0, CheckIns.checkIns().size)
        // Typed text is saved as doubles: "33" comes back as 33.0 in the measurements map.
        weight.setText("181.5")
        waist.setText("33")
        fat.setText("24.5")
        // Retaking a photo after typing checks that the typed values survive the trip to the
        // camera and back.
        Host.tap(form.findViewById<RecyclerView>(R.id.rv_images).findViewById(R.id.iv_progress)) // the front photo taken again
        // With only "front" picked, Done is tapped right after that one photo.
        CheckIns.takePhotos(home, "front")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        Host.tap(form.findViewById(R.id.btn_save))

        // The save writes the document and brings the tabs back asynchronously, so both must hold
        // before the document is read.
        Host.waitFor { CheckIns.checkIns().size == 1 && nav.visibility == View.VISIBLE }
        val saved = CheckIns.checkIns().single()
        assertEquals(mapOf("weight" to 181.5, "waist" to 33.0, "body_fat" to 24.5), saved["measurements"])
        // Besides the three sides, the photos map carries "aspect" and "identifier".
        assertEquals(setOf("front", "side", "back", "aspect", "identifier"), (saved["photos"] as Map<*, *>).keys)
        // The saved weight is also written into the profile's weight.
        assertEquals(181.5, (Profile.profile()["profile"] as Map<*, *>)["weight"])

        val app = RuntimeEnvironment.getApplication()
        val services = mutableListOf<Intent>()
        // Each nextStartedService call removes one intent, so the loop collects them until three
        // uploads, one per photo, have been started.
        Host.waitFor { shadowOf(app).nextStartedService?.let { services.add(it) }; services.size == 3 }
        // Robolectric does not run a started service by itself, so each intent is handed to a
        // built UploadService, with its index as the start id.
        services.forEachIndexed { i, it -> Robolectric.buildService(UploadService::class.java, it).create().startCommand(0, i) }
        val identifier = (saved["photos"] as Map<*, *>)["identifier"]
        // Uploaded files land in folders named "original". The test waits until all three are
        // there.
        Host.waitFor { storage.walk().count { it.isFile && it.parentFile.name == "original" } == 3 }
        // Each file is named as its side joined to the check-in's identifier, for example front_
        // followed by the identifier.
        assertEquals(setOf("front_$identifier", "side_$identifier", "back_$identifier"),
            storage.walk().filter { it.isFile && it.parentFile.name == "original" }.map { it.name }.toSet())

        // Only the photo entries are maps. The !is Map check skips aspect and identifier, so this
        // waits until every photo is marked completed.
        Host.waitFor { (CheckIns.checkIns().single()["photos"] as Map<*, *>).values.all { it !is Map<*, *> || it["completed"] == true } }
        // The list's photo is tapped only once every upload is complete.
        Host.tap(home.findViewById<RecyclerView>(R.id.rv_check_in).findViewById(R.id.iv_progress))
        Host.waitFor { home.supportFragmentManager.findFragmentById(R.id.fl_content) is ProgressImagePagerFragment }
    }
}
