/*
 * Runs one onboarding step that asks for a numeric answer on a slider and saves it rounded.
 * viewInitialization loads scaleData for the step index and marks the step as answerable right
 * away, because the slider always holds a value. It then binds the header, range, starting value
 * and end labels. submitScale saves the value and notifies the host activity.
 */
package com.seltafen.fitness.ui.onboarding.bmr

import android.os.Bundle
import android.view.View
import app.listener.OnDataSelectedListener as OnDataSelected
import app.listener.OnDataUpdatedListener as OnDataUpdated
import app.ui.fragment.RecordFragment
import app.zalretec.viewmodel.OnBoardingViewModel
import com.seltafen.base.helper.KeyboardHelper
import com.pdora.app.R
import kotlinx.android.synthetic.main.fragment_scale.*
import kotlin.math.roundToInt

class ScaleFragment : RecordFragment() {

    /**
     * Assigned in viewInitialization before bindScale reads it.
     */
    lateinit var scaleData: OnBoardingViewModel.ScaleModel

    private var fragmentIndex: Int? = 0

    private val selectedValues = ArrayList<String>()

    companion object Factory {
        fun newInstance(index: Int): ScaleFragment {
            val fragment = ScaleFragment()
            val extras = Bundle()
            extras.putInt("currentFragmentIndex", index)
            fragment.arguments = extras
            return fragment
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_scale
    }

    /**
     * The range runs from 1 to step. The min and max strings only label the ends and do not change
     * the range. A value that does not parse as a number starts the slider at 1; for example, step
     * 10 with value "abc" gives 1.0.
     */
    private fun bindScale() {
        tvHeader.let {
            it.text = scaleData.title
        }

        // slider range
        slider.let {
            it.valueFrom = 1.0F
        }
        slider.let {
            it.valueTo = scaleData.step.toFloat()
        }

        scaleData.value.toFloatOrNull()?.let {
            slider.value =
                it
        } ?: kotlin.run {
            slider.value =
                slider.valueFrom
        }

        // min label
        labelLeft.text =
            scaleData.min

        // max label
        labelRight.text =
            scaleData.max
    }

    override fun viewInitialization(view: View) {
        super.viewInitialization(view)
        KeyboardHelper.hideKeyboard(activity)
        // getting index from arguments
        fragmentIndex = arguments?.getInt("currentFragmentIndex", 0)
        fragmentIndex?.let {
            scaleData = getRecord(it)
        }

        (activity as OnDataSelected).onDataSelected(true)

        bindScale()
    }

    private fun notifyDataUpdated() {
        activity.let {
            (it as OnDataUpdated).onDataUpdated()
        }
    }

    /*
    * stores the selected scale value and notifies the activity
    * */
    fun submitScale() {
        // The value is rounded to the nearest whole number, so 4.6 becomes "5", and it is saved as
        // a one-element list under scaleData.id.
        selectedValues.clear()
        selectedValues.add(
            slider.value.roundToInt().toString()
        )
        viewModel.saveOnboardingResponse(
            scaleData.id,
            selectedValues
        )
        notifyDataUpdated()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
