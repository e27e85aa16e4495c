/*
 * Holds body measurements for a bottom sheet that always opens at full screen height. Callers
 * record each reading by subtype through setMeasurement into the shared map. syncMeasurements then
 * copies height, waist, hips and neck from that map into the numeric fields, so those fields are
 * only current after a sync. The sheet's view model is resolved lazily through Koin and returned
 * by an open getter that subclasses may override.
 */
package app.zalretec

import android.app.Dialog
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.zalretec.viewmodel.ZalreTecViewModel
import app.ui.base.BaseBottomSheetFragment
import com.seltafen.fitbud.data.SUBTYPES
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.koin.androidx.viewmodel.ext.android.viewModel

abstract class MeasurementSheet : BaseBottomSheetFragment<ZalreTecViewModel>() {

    var height = 0.0
    var waist = 0.0
    var hips = 0.0
    var neck = 0.0
    /**
     * Values are nullable, so a subtype can be present with no reading; syncMeasurements treats
     * that the same as a missing key.
     */
    var measurements = HashMap<SUBTYPES, Double?>()
    private val viewModel by viewModel<ZalreTecViewModel>()
    var gender = "Male"

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The cast assumes the base fragment builds a BottomSheetDialog; any other dialog type
        // throws ClassCastException here.
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog

        /*
        Used to create full screen bottom sheet dialog
         */
        dialog.setOnShowListener { dialogInterface ->
            val bottomSheetDialog = dialogInterface as BottomSheetDialog
            val bottomSheet =
                bottomSheetDialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
            // The design_bottom_sheet view is looked up inside the show listener, once the dialog
            // is showing; the !! throws if that view is absent.
            val behavior = BottomSheetBehavior.from(bottomSheet!!)
            // Setting the peek height to the full display height in pixels makes even the
            // collapsed sheet cover the screen.
            behavior.peekHeight = Resources.getSystem().displayMetrics.heightPixels
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            bottomSheet.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        return dialog
    }

    override fun viewInitialization(view: View) {
        super.viewInitialization(view)

    }

    fun setMeasurement(subType: SUBTYPES, value: Double?) {
        measurements[subType] = value
    }

    fun syncMeasurements(): HashMap<SUBTYPES, Double?> {
        // A missing or null entry falls back to 0.0; for example, a map holding only WAIST=80.0
        // leaves height, hips and neck at 0.0.
        height = measurements[SUBTYPES.HEIGHT] ?: 0.0
        waist = measurements[SUBTYPES.WAIST] ?: 0.0
        hips = measurements[SUBTYPES.HIPS] ?: 0.0
        neck = measurements[SUBTYPES.NECK] ?: 0.0
        return measurements
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    open fun getMeasureViewModel(): ZalreTecViewModel {
        return viewModel
    }
}
