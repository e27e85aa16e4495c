// J30: the latest check-in's edit icon opens the edit screen; a changed weight and waist outlive a photo's preview
// and are saved into the check-in.
package com.seltafen.fitness.checkin

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.pdora.app.R
import com.seltafen.fitness.Host
import com.seltafen.fitness.checkin2.CheckInPreviewFragment
import com.seltafen.fitness.checkin2.EditCheckInFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EditCheckInTest {

    @After
    fun tearDown() = Host.stop()

    @Test
    fun aChangedWeightAndWaistOutliveAPhotoPreviewAndAreSaved() {
        val home = CheckIns.open(R.id.launcher_check_in, CheckIns.checkIn(-3, 185.0, 34.0, "c1.jpg"))
        val list = home.findViewById<ViewGroup>(R.id.rv_check_in)
        var edit: View? = null
        Host.waitFor { edit = (0 until list.childCount).map { list.getChildAt(it).findViewById<View>(R.id.edit_checkin_iv) }.firstOrNull { it.visibility == View.VISIBLE }; edit != null }
        Host.tap(edit!!)
        val screen = { home.supportFragmentManager.findFragmentById(R.id.fl_content) }
        Host.waitFor { screen() is EditCheckInFragment }
        val form = screen()!!.requireView()
        val rows = { screen()!!.requireView().findViewById<ViewGroup>(R.id.measurementLayout) }
        Host.waitFor { rows().childCount == 3 }
        val fields = { (0 until 2).map { rows().getChildAt(it).findViewById<EditText>(R.id.etValueText) } }
        assertEquals("185", fields()[0].text.toString())
        fields()[0].setText("184")
        fields()[1].setText("33")
        Host.tap(form.findViewById<ViewGroup>(R.id.photosRv).findViewById(R.id.iv_progress))
        Host.waitFor { screen() is CheckInPreviewFragment }
        Host.tap(screen()!!.requireView().findViewById(R.id.iv_back))
        Host.waitFor { (screen() as? EditCheckInFragment)?.view != null }
        Host.tap(screen()!!.requireView().findViewById(R.id.btn_save))
        Host.waitFor { (CheckIns.checkIns().single()["measurements"] as Map<*, *>).filterKeys { it != "body_fat" } == mapOf("weight" to 184.0, "waist" to 33.0) }
    }
}
