// J28: the check-in tab lists a past check-in with its measurements and its photo, bound through Glide from
// Storage (issue 21, item 1, for check-ins); the photo opens the viewer, whose download saves the image.
package com.seltafen.fitness.checkin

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
        FirebaseStorage.setRootDirectory(File(RuntimeEnvironment.getApplication().cacheDir, "storage"))
        FirebaseStorage.getInstance().getReference("check_in/original/front_c1.jpg").putFile(Uri.fromFile(CheckIns.jpeg("c1.jpg")))
        val home = CheckIns.open(R.id.launcher_check_in, CheckIns.checkIn(-3, 185.0, 34.0, "c1.jpg"))
        val list = home.findViewById<RecyclerView>(R.id.rv_check_in)
        Host.waitFor { Profile.texts(list).containsAll(listOf("Weight", "185", "Waist", "34")) }
        assertTrue(Profile.texts(list).contains(CheckIns.day(-3, "dd MMM yyyy")))

        val photo = list.findViewById<ImageView>(R.id.iv_progress)
        Host.waitFor { photo.drawable is BitmapDrawable }
        Host.tap(photo)
        Host.waitFor { home.supportFragmentManager.findFragmentById(R.id.fl_content) is ProgressImagePagerFragment }
        val viewer = home.supportFragmentManager.findFragmentById(R.id.fl_content)!!.requireView()
        Host.waitFor { viewer.findViewById<View>(R.id.iv_progress_single)?.width ?: 0 > 0 }
        Host.tap(viewer.findViewById(R.id.iv_download))
        Host.waitFor { ShadowToast.getTextOfLatestToast() == "Image saved successfully" }
    }
}
