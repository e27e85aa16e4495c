/*
 * A dialog that collects height, neck, waist and hip measurements in a form list and turns them
 * into a body-fat percentage. Setup reads the gender and measurement map from the arguments,
 * attaches an empty adapter, then fills it from the cells the measure view model builds for that
 * gender. Typed values go through onValueChanged into the shared height, neck, waist and hips
 * fields and into setMeasurement. Choosing a gender adds or removes the hip row. On submit, every
 * input cell must have a value before the result is computed and passed to the host activity.
 */
package com.seltafen.fitness.ui.onboarding.bmr

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seltafen.base.utils.MealUnits.MealUnit
import com.seltafen.fitbud.data.SUBTYPES
import com.pdora.app.R.id as ViewIds
import com.seltafen.fitness.ui.onboarding.adapter.OnBoardingFormAdapter
import com.seltafen.fitness.ui.onboarding.adapter.OnBoardingFormAdapter.FormCellListener
import com.pdora.app.R
import app.adapter.item.Cell
import app.model2.HeightSpinnerCell
import app.ui.cell.UserInputCell
import app.ui.cell.UserInputCellSpinner
import app.ui.celllist.UserInputListener
import app.util.ContextUtils
import app.util.toMetricUnit
import app.util.toRequiredUnit
import app.listener.MetricCallback as OnBodyFatCalculated
import app.zalretec.MeasurementSheet as BaseDialogFragment
import timber.log.Timber
import kotlin.math.log10
import kotlin.math.roundToInt

class BodyFatCalculatorFragment : BaseDialogFragment(), FormCellListener, UserInputListener {

    lateinit var rvAdapter: OnBoardingFormAdapter

    companion object {
        private val TAG = BodyFatCalculatorFragment::class.java.simpleName
        fun getFragmentTag() = TAG

        /**
         * The map is stored as a Serializable, and loadArguments casts it back to a HashMap keyed
         * by SUBTYPES, so callers should build the dialog through this method.
         */
        fun newInstance(
            gender: String?,
            bodyFatData: HashMap<SUBTYPES, Double?>
        ): BodyFatCalculatorFragment {
            return BodyFatCalculatorFragment().apply {
                val bundle = Bundle()
                bundle.apply {
                    putString("gender", gender)
                    putSerializable("map_data", bodyFatData)
                }
                this.arguments = bundle
            }
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_body_fat_calculator
    }

    /**
     * The order matters: the arguments must be loaded before observeCells, which reads gender and
     * measurements. The adapter must also exist before the observer uses the lateinit rvAdapter.
     */
    override fun viewInitialization(view: View) {
        super.viewInitialization(view)
        loadArguments()
        setupRecyclerView()
        observeCells()
        setupListeners()
    }

    private fun setupListeners() {
        requireView().findViewById<ImageView>(ViewIds.ivClose).setOnClickListener {
            dismissDialog()
        }
    }

    private fun observeCells() {
        // Each emission replaces the whole list and redraws every row.
        getMeasureViewModel().buildMeasurementItems(gender, measurements).observe(viewLifecycleOwner, Observer {
            rvAdapter.setItems(it.toMutableList())
            rvAdapter.notifyDataSetChanged()
        })
    }

    private fun setupRecyclerView() {
        rvAdapter = OnBoardingFormAdapter(mutableListOf(), this, this)
        view?.findViewById<RecyclerView>(ViewIds.rvCalculator)?.layoutManager =
            LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        view?.findViewById<RecyclerView>(ViewIds.rvCalculator)?.adapter = rvAdapter
    }

    private fun loadArguments() {
        // A missing gender becomes an empty string, which makes calculateBodyFat take its else
        // branch and produce 0.0.
        gender = arguments?.getString("gender") ?: ""
        val bodyFatData = arguments?.getSerializable("map_data")
        measurements = bodyFatData as HashMap<SUBTYPES, Double?>
        syncMeasurements()
    }

    override fun onItemClick(selectedText: String, cell: Cell, pos: Int) {
        when (cell) {
            is UserInputCellSpinner -> onGenderSelected(selectedText)
            is HeightSpinnerCell -> setHeightFromImperial(cell)
        }
    }

    override fun onValueChanged(changedText: String, cell: Cell) {
        // Empty text is ignored, and text that does not parse as a number returns early, so in
        // both cases the last stored value is kept. The when keys must match the cell keys
        // exactly.
        if (cell is UserInputCell && changedText.isNotEmpty()) {
            when (cell.key) {
                "Height" -> {
                    // Values are converted to the metric unit before they are stored, so the
                    // formula always works in one unit system.
                    height = changedText.toDoubleOrNull()?.toMetricUnit(MealUnit.HEIGHT) ?: return
                    setMeasurement(SUBTYPES.HEIGHT, height)
                }
                "Neck (at narrowest)" -> {
                    neck = changedText.toDoubleOrNull()?.toMetricUnit(MealUnit.LENGTH) ?: return
                    setMeasurement(SUBTYPES.NECK, neck)
                }
                "Waist (at navel)" -> {
                    waist = changedText.toDoubleOrNull()?.toMetricUnit(MealUnit.LENGTH) ?: return
                    setMeasurement(SUBTYPES.WAIST, waist)
                }
                "Hip (at widest)" -> {
                    hips = changedText.toDoubleOrNull()?.toMetricUnit(MealUnit.LENGTH) ?: return
                    setMeasurement(SUBTYPES.HIPS, hips)
                }
            }
        }
    }

    override fun onOptionChanged(position: Int, cell: UserInputCell) {
        Timber.d(position.toString())
    }

    override fun onButtonClicked() {
        var errorPresent = false
        // Every empty UserInputCell is flagged, not just the first, so all missing fields show
        // their error at once.
        rvAdapter.getItems()!!.forEachIndexed { index, item ->
            val cell = item as? UserInputCell
            if (cell != null && cell.value.isNullOrEmpty()) {
                cell.showError = true
                rvAdapter.notifyItemChanged(index)
                errorPresent = true
            }
        }
        if (errorPresent) {
            return
        } else {
            calculateBodyFat()
        }
    }

    /**
     * Example for Male with waist 90, neck 40 and height 180: log10(50)·0.19077 = 0.32411 and
     * log10(180)·0.15456 = 0.34858. The denominator is 1.0324 − 0.32411 + 0.34858 = 1.05687, and
     * 495/1.05687 − 450 ≈ 18.4.
     */
    fun calculateBodyFat() {
        getMeasureViewModel().saveBodyValues(waist, hips, neck)
        // Body fat percentage from height and circumference measurements
        val bodyFat = when (gender) {
            "Male" -> {
                // If waist equals neck, log10(0) is −Infinity, the denominator becomes Infinity
                // and the result is −450, which is caught as below zero. If waist is below neck,
                // the log is NaN, which fails both range checks below.
                495.0 / (1.0324 - 0.19077 * log10(waist - neck) + 0.15456 * log10(
                    height
                )) - 450
            }
            "Female" -> {
                495.0 / (1.29579 - 0.35004 * log10(waist + hips - neck) + 0.22100 * log10(
                    height
                )) - 450
            }
            else -> 0.0
        }
        if (bodyFat < 0) {
            context?.let {
                ContextUtils.showShortToast(it, getString(R.string.body_fat_less_zero))
            }
        } else if (bodyFat > 100) {
            context?.let {
                ContextUtils.showShortToast(it, getString(R.string.body_fat_more_hundred))
            }
        } else {
            (requireActivity() as OnBodyFatCalculated).onMetricsUpdated(
                bodyFat.takeIf { !it.isNaN() }?.toString() ?: "",
                measurements.filterValues { it != null } as HashMap<SUBTYPES, Double>
            )
            // The dialog closes only after a result has been sent, so the out-of-range toasts
            // leave it open for corrections.
            dismissDialog()
        }
    }

    private fun dismissDialog() {
        dialog?.dismiss()
    }

    /**
     * For Male, hips is zeroed and its row is removed. For Female, a hip row is inserted at the
     * neck row's index, so it appears just above neck. This happens only if the neck row exists
     * and no hip row does, so repeated selection never adds a duplicate.
     */
    private fun onGenderSelected(gender: String) {
        this.gender = gender
        when (gender) {
            "Male" -> {
                val index = rvAdapter.indexOfKey("Hip (at widest)")

                hips = 0.0

                if (index != -1) {
                    rvAdapter.removeCell(index)
                }
            }
            "Female" -> {
                val index = rvAdapter.indexOfKey("Neck (at narrowest)")

                if (index != -1 && rvAdapter.indexOfKey("Hip (at widest)") == -1) {
                    rvAdapter.insertCell(
                        index,
                        getMeasureViewModel().buildHipCell(hips.toRequiredUnit(MealUnit.LENGTH))
                    )
                }
            }
        }
    }

    /**
     * For example, 5 ft 10 in gives 70 inches, which is converted and then rounded to a whole
     * metric value.
     */
    private fun setHeightFromImperial(cell: HeightSpinnerCell) {
        // feet and inches to total inches
        val heightInInches = (cell.selectedFeet * 12) + cell.selectedInches
        height = heightInInches.toDouble().toMetricUnit(MealUnit.HEIGHT).roundToInt().toDouble()
    }

    override fun onItemClicked(cell: Cell) {
    }

}
