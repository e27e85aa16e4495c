// The check-in tab lists a past check-in with its measurements and its photo, bound through Glide from
// Storage, its three photos side by side inside the window;
// the photo opens the viewer, whose download saves the image.
package com.seltafen.fitness.checkin

import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.storage.FirebaseStorage
import com.pdora.app.R
import com.seltafen.fitness.Host
import com.seltafen.fitness.checkin2.ProgressImagePagerFragment
import com.seltafen.fitness.profile.Profile
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CheckInHistoryTest {

    @After
    fun tearDown() = Host.stop()

    @Test
    fun aPastCheckInShowsItsMeasurementsAndPhotoAndTheViewerSavesIt() {
        // Storage is rooted in the cache, so the putFile calls below write files that the list and
        // viewer can later load.
        FirebaseStorage.setRootDirectory(File(RuntimeEnvironment.getApplication().cacheDir, "storage"))
        val sides = listOf("front", "side", "back")
        // The same small JPEG is uploaded once for each side, under check_in/original/ plus the
        // side, an underscore and c1.jpg. This matches the side_identifier naming of saved photos.
        sides.forEach { FirebaseStorage.getInstance().getReference("check_in/original/${it}_c1.jpg").putFile(Uri.fromFile(CheckIns.jpeg("c1.jpg"))) }
        val checkIn = CheckIns.checkIn(-3, 185.0, 34.0, "c1.jpg")
        // checkIn gives only a front photo, so the photos map is widened with side and back marked
        // completed. The strip then has three entries.
        val home = CheckIns.open(R.id.launcher_check_in, checkIn + ("photos" to checkIn["photos"] as Map<*, *> + sides.associateWith { mapOf("completed" to true, "image_data" to "") }))
        val list = home.findViewById<RecyclerView>(R.id.rv_check_in)
        // The stored 185.0 and 34.0 are shown as "185" and "34".
        Host.waitFor { Profile.texts(list).containsAll(listOf("Weight", "185", "Waist", "34")) }
        assertTrue(Profile.texts(list).contains(CheckIns.day(-3, "dd MMM yyyy")))

        Host.waitFor { list.findViewById<View>(R.id.iv_progress) != null }
        // Walks up from the first photo through its parent views to the strip, the RecyclerView
        // with id rv_images.
        val strip = generateSequence(list.findViewById<View>(R.id.iv_progress)) { it.parent as? View }.first { it.id == R.id.rv_images } as RecyclerView
        assertTrue(strip.adapter!!.itemCount == 3)
        Host.show(strip)
        val photos = (0..2).map { strip.layoutManager!!.findViewByPosition(it)?.findViewById<ImageView>(R.id.iv_progress) }
        // A photo counts only if it exists, Host.whole is true for it and it has a visible
        // rectangle. Otherwise its entry is null.
        val seen = photos.map { p -> Rect().takeIf { p != null && Host.whole(p) && p.getGlobalVisibleRect(it) } }
        // Each neighbouring pair must be non-null, with the left photo ending where or before the
        // right one begins and both sharing a top. A single null fails the check.
        assertTrue("three photos side by side, each drawn whole: $seen", seen.zipWithNext { a, b -> a != null && b != null && a.right <= b.left && a.top == b.top }.all { it })
        // Waits until each photo has been bound to a bitmap.
        Host.waitFor { photos.all { it!!.drawable is BitmapDrawable } }
        Host.tap(photos[0]!!)
        Host.waitFor { home.supportFragmentManager.findFragmentById(R.id.fl_content) is ProgressImagePagerFragment }
        val viewer = home.supportFragmentManager.findFragmentById(R.id.fl_content)!!.requireView()
        // The viewer's image must be laid out with a non-zero width before the download icon is
        // tapped.
        Host.waitFor { viewer.findViewById<View>(R.id.iv_progress_single)?.width ?: 0 > 0 }
        Host.tap(viewer.findViewById(R.id.iv_download))
        Host.waitFor { ShadowToast.getTextOfLatestToast() == "Image saved successfully" }
    }
}
