// The latest check-in's edit icon opens the edit screen, which keeps a finger on its title, reads each measurement
// row's name, value and unit whole, side by side, and its photos' names; a lone "." is refused; a changed weight and
// waist outlive a photo's preview and are saved into the check-in.
package com.seltafen.fitness.checkin

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.pdora.app.R
import com.seltafen.fitness.Host
import com.seltafen.fitness.checkin2.CheckInPreviewFragment
import com.seltafen.fitness.checkin2.EditCheckInFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class EditCheckInTest {

    @After
    fun tearDown() = Host.stop()

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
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
        CheckIns.tapTitle(home, form.findViewById(R.id.tv_title))
        (0 until 3).map { rows().getChildAt(it) }.forEach { row -> // each row reads its name, value and unit whole, side by side
            val texts = listOf(R.id.tvKeyName, R.id.etValueText, R.id.tvConcatText).map { row.findViewById<TextView>(it) }
            texts.forEach { assertTrue(it.paint.measureText(Host.drawn(it)) <= it.width - it.totalPaddingLeft - it.totalPaddingRight) }
            assertTrue(texts[0].right <= texts[1].left && texts[1].right <= texts[2].left)
        }
        val photos = form.findViewById<ViewGroup>(R.id.photosRv)
        Host.drag(form, -form.height / 2f) // the photos' names, side by side below the rows
        assertEquals(listOf("Front", "Side", "Back"), (0 until photos.childCount).map { Host.drawn(photos.getChildAt(it).findViewById(R.id.tv_description)) })
        val fields = { (0 until 2).map { rows().getChildAt(it).findViewById<EditText>(R.id.etValueText) } }
        assertEquals("185", fields()[0].text.toString())
        fields()[1].setText(".")
        Host.tap(form.findViewById(R.id.btn_save))
        Host.waitFor { ShadowToast.getTextOfLatestToast() == "Something went wrong" }
        assertEquals(34.0, (CheckIns.checkIns().single()["measurements"] as Map<*, *>)["waist"])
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
