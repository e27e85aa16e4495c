// The progress tab's before/after photos open the share screen; its back arrow leaves it (the tabs come back), a tapped
// overlay row (Body Fat, None) sets the before/after values, and Share hands the composed image to another app through the
// app's FileProvider.
package com.seltafen.fitness.checkin

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.google.firebase.storage.FirebaseStorage
import com.pdora.app.R
import com.seltafen.fitness.Host
import com.seltafen.fitness.checkin2.CheckInShareFragment
import com.seltafen.fitness.checkin2.ComparisonFragment
import com.seltafen.fitness.profile.Profile
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ShareTest {

    @After
    fun tearDown() = Host.stop()

    @Test
    fun theBeforeAndAfterImageIsShared() {
        // Storage is rooted in the cache, so the putFile calls write files that the progress tab
        // can load.
        FirebaseStorage.setRootDirectory(File(RuntimeEnvironment.getApplication().cacheDir, "storage"))
        // Only front photos are uploaded, one for each of the two check-ins, c1.jpg and c2.jpg.
        listOf("c1.jpg", "c2.jpg").forEach {
            FirebaseStorage.getInstance().getReference("check_in/original/front_$it").putFile(Uri.fromFile(CheckIns.jpeg(it)))
        }
        // The cast is unchecked because the measurements value is typed as Any.
        @Suppress("UNCHECKED_CAST")
        fun withFat(checkIn: Map<String, Any>, fat: Double) =
            checkIn + ("measurements" to (checkIn["measurements"] as Map<String, Any>) + ("body_fat" to fat))
        // Two check-ins, 8 days and 1 day ago, with body fat 31 and 29.5. These are the values the
        // Body Fat overlay shows.
        val home = CheckIns.open(R.id.launcher_progress,
            withFat(CheckIns.checkIn(-8, 185.0, 34.0, "c1.jpg"), 31.0), withFat(CheckIns.checkIn(-1, 181.5, 33.0, "c2.jpg"), 29.5))
        val screen = { home.supportFragmentManager.findFragmentById(R.id.fl_content) }
        // Waits for the share icon to be visible, taps it and returns the share screen's view. It
        // is used twice, so the screen can be left and reopened.
        fun openShare(): View {
            Host.waitFor { home.findViewById<View>(R.id.iv_share)?.visibility == View.VISIBLE }
            Host.tap(home.findViewById(R.id.iv_share))
            Host.waitFor { screen() is CheckInShareFragment }
            return screen()!!.requireView()
        }
        // The first visit only checks that the back arrow returns to the comparison.
        Host.tap(openShare().findViewById(R.id.ivBack))
        Host.waitFor { screen() is ComparisonFragment }
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.bnv_navigation).visibility)

        val share = openShare()
        // Finds the text view with this id inside the before or the after layout.
        val label = { side: Int, id: Int -> share.findViewById<View>(side).findViewById<TextView>(id) }
        fun tapOverlay(text: String) = Host.tap(Profile.find(share.findViewById(R.id.rvOptions), text)!!)
        tapOverlay("Body Fat")
        // 31.0 is shown as "31" and 29.5 as "29.5", each followed by the unit "%".
        assertEquals(listOf("31", "%", "29.5", "%"), listOf(R.id.layoutBottomBefore, R.id.layoutBottomAfter)
            .flatMap { side -> listOf(label(side, R.id.tvValue).text.toString(), label(side, R.id.tvUnit).text.toString()) })
        tapOverlay("None")
        // "None" hides the value on the after side.
        assertEquals(View.GONE, label(R.id.layoutBottomAfter, R.id.tvValue).visibility)
        Host.tap(share.findViewById(R.id.btnShare))
        var shared: Intent? = null
        // nextStartedActivity removes the intent it returns, so it is kept the first time it is
        // non-null.
        Host.waitFor { shadowOf(home).nextStartedActivity?.also { shared = it } != null }
        assertEquals(Intent.ACTION_SEND, shared!!.action)
        val image = shared!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The image is handed over through the app's FileProvider authority.
        assertEquals("com.pdora.app.fileprovider", image.authority)
        // The image URI's last path segment names a non-empty file in the cache's Download folder.
        assertTrue(File(home.cacheDir, "Download/${image.lastPathSegment}").length() > 0)
    }
}
