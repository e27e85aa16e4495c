/*
 * Shows one onboarding question as a numeric entry with a metric/imperial toggle, and saves the
 * answer through the view model. setUpView reads the question, prefills the value, looks up both
 * units and sets the input range. It then wires the text listener and the unit buttons.
 * currentValue always holds the metric-scale number: text in imperial is divided back by the
 * conversion factor before it is stored, and imperial height is read from feet/inch spinners
 * instead of the text field. saveAnswer writes currentValue and tells the hosting activity, which
 * must implement OnDataSelected and OnDataUpdated.
 */
package com.seltafen.fitness.ui.onboarding.bmr

import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.seltafen.base.helper.DecimalInputFilter
import com.seltafen.base.helper.KeyboardHelper
import com.seltafen.base.utils.MealUnits
import com.seltafen.base.utils.MealUnits.MealUnit
import com.seltafen.base.utils.MealUnits.MeasureType
import app.util.onTextChanged
import app.util.toMetricUnit
import app.util.toRequiredUnit
import com.seltafen.fitbud.data.QuestionType
import com.seltafen.fitbud.data.SUBTYPES
import com.seltafen.fitbud.toberemoved.TagRepository
import app.listener.OnDataSelectedListener as OnDataSelected
import app.listener.OnDataUpdatedListener as OnDataUpdated
import app.ui.fragment.VariantFragment
import app.zalretec.viewmodel.OnBoardingViewModel.OnBoardingDataModel
import com.pdora.app.R
import kotlinx.android.synthetic.main.text_field_fragment.*
import kotlin.math.abs
import kotlin.math.roundToInt
import java.util.Locale

class TextFieldFragment : VariantFragment(), View.OnClickListener {

    /**
     * Index of the question variant; setUpView reads it from the arguments written by newInstance.
     */
    private var currentFragmentIndex: Int? = 0
    private lateinit var metricUnitType: MealUnit
    /**
     * Answer in the metric unit; every path that reads imperial input converts it back before
     * storing here.
     */
    private var currentValue: Double = 0.0
    /**
     * True while the metric (left) unit is active. The field outlives the view, so a rebuilt view
     * on the same instance reopens in imperial.
     */
    private var isLeftSelected: Boolean = true
    private var questionType: String = QuestionType.MEASURABLES.value
    private var subtype: String = SUBTYPES.HEIGHT.value
    private lateinit var imperialUnitType: MeasureType
    private var currentQuestion: OnBoardingDataModel? = null
    private val feetOptions = mutableListOf<String>()
    /**
     * Backing lists for the spinner adapters; toggleFeetInchesSpinners refills them every time
     * imperial height is shown.
     */
    private val inchOptions = mutableListOf<String>()

    override fun getLayoutRes(): Int {
        return R.layout.text_field_fragment
    }


    override fun onStop() {
        super.onStop()
        // Keeps the soft keyboard from staying open after the fragment leaves the screen.
        KeyboardHelper.hideKeyboard(activity)
    }

    override fun viewInitialization(view: View) {
        super.viewInitialization(view)
        setUpView()
    }

    private fun setUpView() {
        currentFragmentIndex = arguments?.getInt("currentFragmentIndex", 0)
        val isSkipping = arguments?.getBoolean("isSkipping", false)
        arguments?.remove("isSkipping")
        // Without a valid variant the block below is skipped, so the question-specific labels and
        // the text listener are never set up.
        currentQuestion = currentFragmentIndex?.let { getVariant(it) }
        currentQuestion?.let { question ->
            tvHeader.text = question.title

            var maybeValue = question.value.takeIf { it.isNotEmpty() }?.toDouble()
            // A measurement already stored in the view model for this subtype wins over the
            // question's own default value.
            viewModel.getMeasurementValue(question.subType)?.let { maybeValue = it }


            (activity as OnDataSelected).onDataSelected(false)

            maybeValue?.let { value ->
                etUserInput.setText(value.toString())
                (activity as OnDataSelected).onDataSelected((value > 0) || false)
                // The prefilled value becomes the baseline that snapValueOf compares later edits
                // against.
                currentValue = value
            }
            questionType = question.type!!
            subtype = question.subType!!
            // metricUnitType and imperialUnitType are lateinit and first set here; every later
            // unit check relies on this call coming first.
            configureUnitsAndLabels(maybeValue)
            resetButtonColors()
            setUpInputListeners()
        }
        // Reapplies imperial mode after a view rebuild: the buttons are restyled, then the metric
        // text is converted for display.
        if (!isLeftSelected) {
            selectUnitButton(isLeftSelected)
            applyInputValue()
        }
        KeyboardHelper.showKeyboard(requireActivity())
    }

    /**
     * Profile height takes whole numbers only; showDecimals 0 shows a stored 175.6 as "175".
     */
    private fun setUpHeightInput(subType: String, maybeValue: Double?) {
        when (subType) {
            SUBTYPES.HEIGHT.value -> configureInput(
                InputType.TYPE_CLASS_NUMBER,
                arrayOf(DecimalInputFilter(3, 0, 299.00)),
                maybeValue,
                0
            )
        }
    }


    private fun setUpInputForMeasurable(subtype: String?, value: Double?) {
        // For MEASURABLES the metric caps are 361.9 for weight, 99.9 for percentages and 299.9
        // otherwise, each with one decimal place and taken into the unit the field takes. Any
        // other question type hides the text field altogether.
        when (questionType) {
            QuestionType.PROFILE.value -> {
                subtype?.let {
                    setUpHeightInput(it, value?.toRequiredUnit(metricUnitType))
                }
            }
            QuestionType.MEASURABLES.value -> {
                val maxValue =
                    when {
                        subtype == SUBTYPES.WEIGHT.value -> 361.9
                        metricUnitType == MealUnit.PERCENTAGE -> 99.9
                        else -> 299.9
                    }.toRequiredUnit(metricUnitType)

                configureInput(
                    InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL,
                    arrayOf(
                        DecimalInputFilter(
                            3,
                            1,
                            maxValue
                        )
                    ), value?.toRequiredUnit(metricUnitType)
                )
                subtype?.let {
                    setUpCalculateVisibility(subtype)
                }
            }
            else -> {
                etUserInput.visibility = View.GONE
            }
        }
    }

    /**
     * Height uses its own subtype string as the unit key. Other subtypes take the unit type from
     * the tag data filed under question type and subtype.
     */
    private fun configureUnitsAndLabels(value: Double?) {
        var type: String? = subtype

        if (subtype != SUBTYPES.HEIGHT.value) {
            val subtypesModel = TagRepository.getTagsData().get(questionType)
            val tagsModel = subtypesModel?.get(subtype)
            type = tagsModel?.unitType
        }

        metricUnitType = MealUnits.toMeasureUnit(type)
        imperialUnitType = MealUnits.toMeasureType(type)

        /** Set up the input with the ranges. */
        setUpInputForMeasurable(subtype, value)

        /** Configure the labels and visibility of the units. */
        val metricSymbol = MealUnits.getUnitSymbol(metricUnitType)
        val imperialSymbol = MealUnits.getUnitSymbol(imperialUnitType)
        // The left button carries the metric symbol and the right one the imperial symbol, which
        // is the left/right convention that isLeftSelected follows.
        changeVisibility(View.VISIBLE, btnLeft, btnRight, tvUnit)
        btnLeft.text = metricSymbol
        btnRight.text = imperialSymbol
        tvUnit.text = metricSymbol
        // A percentage has no second unit, so the toggle is hidden and the field stays metric.
        if (metricUnitType == MealUnit.PERCENTAGE)
            hideNavButtons()
        // A user whose own unit is the imperial one gets that unit's button alone.
        else if (metricSymbol == imperialSymbol)
            btnRight.visibility = View.GONE
    }

    private fun setUpCalculateVisibility(
        subtype: String
    ) {
        /** Calculate button should only be set when body fat percentage. */
        if (subtype == SUBTYPES.BODY_FAT.value) {
            setUpCalculateButton()
        } else {
            btn_calculate.visibility = View.GONE
        }
    }

    private fun hideNavButtons() {
        btnLeft.visibility = View.GONE
        btnRight.visibility = View.GONE
    }

    private fun setUpCalculateButton() {
        btn_calculate.visibility = View.VISIBLE
        btn_calculate.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {

                // The keyboard is closed before the calculator dialog opens over this fragment, so
                // it does not cover the dialog.
                KeyboardHelper.hideKeyboard(activity)

                BodyFatCalculatorFragment.newInstance(
                    viewModel.userData.data?.profile?.gender,
                    viewModel.getDefaultMeasurements()
                ).show(
                    parentFragmentManager,
                    BodyFatCalculatorFragment.getFragmentTag()
                )
            }
        })
    }


    /**
     * Starting state: metric is shown as selected in black and imperial in the default colour,
     * with no change to the fonts.
     */
    private fun resetButtonColors() {
        context?.let { context ->
            btnLeft.setTextColor(ContextCompat.getColor(context, R.color.black))
            btnRight.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.onboarding_button_default_color
                )
            )
        }
    }

    private fun setUpInputListeners() {
        showInputAndFocus()
        // Each edit enables the next step only for a positive number. The text is then snapped
        // with the unit currently selected, so currentValue stays in metric even while imperial is
        // typed.
        etUserInput.onTextChanged {
            (activity as OnDataSelected).onDataSelected(
                (it.isNotEmpty() && (it.toDoubleOrNull() ?: 0.0) > 0)
            )
            if (it.trim().toDoubleOrNull() != null) {
                currentValue = snapValueOf(it.toDouble(), isLeftSelected)
            }
        }
        btnLeft.setOnClickListener(this)
        btnRight.setOnClickListener(this)
    }

    /**
     * The argument is height in inches. For example, 69 becomes 5 ft and 9 in, and 71.64 gives
     * 11.64 in, which rounds to 12 and rolls over to 6 ft 0 in.
     */
    private fun showHeightInSpinners(varConvertedValue: Double) {
        var valueFeet = (varConvertedValue / 12).toInt()
        var valueInch = varConvertedValue - valueFeet * 12

        if (valueInch.roundToInt() == 12) {
            valueFeet++
            valueInch = 0.0
        }

        // The selections are indexes into adapters that toggleFeetInchesSpinners must already have
        // installed. The unrounded inches go in the tag first, as the inch spinner's listener
        // reads it, so readHeightFromSpinners keeps the fraction.
        spInches.setTag(R.id.inch_unformatted, valueInch)
        spInches.setSelection(valueInch.roundToInt())
        // The feet options start at 1, so the index is feet minus one.
        spFeet.setSelection(valueFeet - 1)
        (activity as OnDataSelected).onDataSelected(true)
    }


    // A showDecimals of 0 always shows only the whole part.
    private fun configureInput(
        inputType: Int?,
        filters: Array<InputFilter>?,
        maybeValue: Double?,
        showDecimals: Int = 1
    ) {
        etUserInput.apply {
            inputType?.let { setInputType(it) }
            filters?.let { setFilters(it) }
            hint = ""
            maybeValue?.let {
                // Rounded to two decimals, then to one.
                val displayValue = String.format(Locale.US, "%.1f", (it * 100.0).roundToInt() / 100.0).toDouble()
                val valueInParts = displayValue.toString().split(".")
                setText(
                    if (valueInParts[1].toInt() == 0 || showDecimals == 0)
                        valueInParts[0]
                    else String.format(Locale.US, "%.1f", displayValue)
                )
            }
        }
        showInputAndFocus()
    }

    /**
     * Reformats an outside value in the field and keeps its current input type and filters; an
     * empty string is ignored.
     */
    fun onInputChanged(value: String) {
        val current = value.takeIf { it.isNotEmpty() }?.toDouble()
        current?.let {
            configureInput(null, null, it)
        }
    }

    private val answers: ArrayList<String> = arrayListOf()
    fun saveAnswer() {
        // Cleared first so each save sends exactly one answer.
        answers.clear()
        if (questionType == QuestionType.MEASURABLES.value) {
            viewModel.putMeasurement(subtype, currentValue)


        } else if (questionType == QuestionType.PROFILE.value) {
            // Moving the spinners does not touch currentValue, so imperial height is read from
            // them just before saving.
            if (metricUnitType.value == SUBTYPES.HEIGHT.value && !isLeftSelected) {
                this.currentValue = readHeightFromSpinners()
            }

            // Profile answers are keyed by the metric unit's value, not the subtype, and written
            // both as a measurement and as a profile field.
            viewModel.putMeasurement(metricUnitType.value, currentValue)
            viewModel.saveProfileField(metricUnitType.value, currentValue)

        }
        answers.add(currentValue.toString())
        // The onboarding response is saved only when the question has an id; the activity is
        // notified either way.
        currentQuestion?.id?.let { viewModel.saveOnboardingResponse(it, answers) }
        notifyDataUpdated()
    }

    private fun notifyDataUpdated() {
        (activity as OnDataUpdated).onDataUpdated()
    }

    override fun onClick(clickedView: View?) {
        when (clickedView?.id) {
            R.id.btnLeft -> {
                // This only restyles the buttons. The isLeftSelected field is still false inside
                // the branch below, so the snap there converts from imperial.
                selectUnitButton(true)

                if (!isLeftSelected) {
                    val inputText = etUserInput.text.toString().trim()
                    if (metricUnitType.value == SUBTYPES.HEIGHT.value) {
                        val currentHeight = readHeightFromSpinners()
                        // The spinners resolve only to whole inches, so a reading within 1 of the
                        // stored value keeps the more precise stored figure.
                        if (abs(currentHeight - currentValue) >= 1)
                            this.currentValue = currentHeight
                    } else if (inputText.toDoubleOrNull() != null) {
                        this.currentValue = snapValueOf(
                            inputText.toDouble(),
                            isLeftSelected
                        )
                    }
                    isLeftSelected = true
                    // The metric range is restored. Empty text leaves the field empty, but height
                    // always gets a value because its text field was hidden and not edited.
                    setUpInputForMeasurable(
                        subtype,
                        if (inputText.isEmpty()) {
                            if (metricUnitType.value == SUBTYPES.HEIGHT.value) {
                                currentValue
                            } else null
                        } else {
                            currentValue
                        }
                    )
                }
            }
            R.id.btnRight -> {
                // A second tap on the already-active imperial button does nothing.
                if (isLeftSelected) {
                    selectUnitButton(false)
                    isLeftSelected = false
                    // The flag is flipped first so later text edits are read as imperial.
                    applyInputValue()
                }
            }
        }
    }

    /**
     * Reads the metric text, snaps it into currentValue and multiplies it by the conversion factor
     * for display. Height goes to the spinners (5 ft when empty) and closes the keyboard. Other
     * values get imperial caps of 797.9 for weight, 99.9 for percentages and 117.9 otherwise.
     */
    private fun applyInputValue() {
        val inputText = etUserInput.text.toString().trim()

        var newValue: Double? = null

        if (inputText.toDoubleOrNull() != null) {
            newValue = snapValueOf(
                if (inputText.isEmpty()) 0.0 else inputText.toDouble(),
                true
            )
            this.currentValue = newValue
            newValue *= imperialUnitType.conversion
        }

        if (metricUnitType.value == SUBTYPES.HEIGHT.value) {
            showHeightInSpinners(newValue ?: 5 * 12.0)
            KeyboardHelper.hideKeyboard(activity)
        } else {
            val maxValue =
                when {
                    subtype == SUBTYPES.WEIGHT.value -> 797.9
                    metricUnitType == MealUnit.PERCENTAGE -> 99.9
                    else -> 117.9
                }
            configureInput(
                InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL,
                arrayOf(
                    DecimalInputFilter(
                        3,
                        1,
                        maxValue
                    )
                ), newValue
            )
        }
    }

    /**
     * The parameter shadows the field and only drives styling: the selected unit is bold and black
     * and its symbol goes to tvUnit. Nothing happens when no context is attached.
     */
    private fun selectUnitButton(isLeftSelected: Boolean) {
        context?.let {
            val btnLeftColor = if (isLeftSelected) R.color.black else R.color.onboarding_button_default_color
            val btnRightColor = if (isLeftSelected) R.color.onboarding_button_default_color else R.color.black

            btnLeft.setTextColor(ContextCompat.getColor(it, btnLeftColor))
            btnRight.setTextColor(ContextCompat.getColor(it, btnRightColor))
            btnLeft.typeface = ResourcesCompat.getFont(
                it, if (isLeftSelected)
                    R.font.montserratbold else R.font.montserratmedium
            )
            btnRight.typeface = ResourcesCompat.getFont(
                it, if (isLeftSelected)
                    R.font.montserratmedium else R.font.montserratbold
            )
            val selectedButton = if (isLeftSelected) btnLeft else btnRight
            tvUnit.text = selectedButton.text
            // Height swaps between the text field in metric and the spinners in imperial; every
            // other subtype keeps the text field.
            if (metricUnitType.value == SUBTYPES.HEIGHT.value)
                toggleFeetInchesSpinners(!isLeftSelected)
            else
                showInputAndFocus()
        }
    }


    private fun hideInputAndKeyboard() {
        etUserInput.visibility = View.GONE
        KeyboardHelper.hideKeyboard(activity)
    }

    private fun showInputAndFocus() {
        etUserInput.visibility = View.VISIBLE
        etUserInput.requestFocus()
        if (etUserInput.text.toString().isNotEmpty()) {
            etUserInput.setSelection(etUserInput.text.toString().length)
        }
    }

    /**
     * Adapters and lists are rebuilt on each call, with feet "1" to "8" and inches "0" to "11".
     * Showing the spinners hides the text field and keyboard, and hiding them brings the field
     * back.
     */
    private fun toggleFeetInchesSpinners(isFeet: Boolean) {
        if (isFeet) {
            feetOptions.clear()
            inchOptions.clear()
            for (index in 1..8) {
                feetOptions.add(index - 1, "$index")
            }
            for (index in 0..11)
                inchOptions.add(index, "$index")
            hideInputAndKeyboard()
            context?.let {
                val spinnerFeetAdapter = ArrayAdapter(
                    it,
                    R.layout.spinner_item_text_height,
                    feetOptions
                )
                spinnerFeetAdapter.setDropDownViewResource(
                    R.layout.spinner_dropdown_item
                )
                val spinnerInchesAdapter = ArrayAdapter(
                    it,
                    R.layout.spinner_item_text_height,
                    inchOptions
                )
                spinnerInchesAdapter.setDropDownViewResource(
                    R.layout.spinner_dropdown_item
                )
                spFeet.adapter = spinnerFeetAdapter
                spInches.adapter = spinnerInchesAdapter
                spInches.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        // The tag keeps the unrounded inches until another inch is picked.
                        if ((spInches.getTag(R.id.inch_unformatted) as Double).roundToInt() != position) {
                            spInches.setTag(
                                R.id.inch_unformatted,
                                position.toDouble()
                            )
                        }
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {
                        // With no selection the inches fall back to 0.
                        spInches.setTag(R.id.inch_unformatted, 0.0)
                    }

                }
                changeVisibility(View.VISIBLE, spFeet, spInches, tvUnitInch, tvUnitFeet)
                tvUnit.visibility = View.GONE
            }
        } else {
            changeVisibility(View.GONE, spFeet, spInches, tvUnitInch, tvUnitFeet)
            showInputAndFocus()
            tvUnit.visibility = View.VISIBLE
        }
    }

    // Keeps the stored value when the entered one, converted to metric from the selected unit, is within 0.2 of it.
    private fun snapValueOf(value: Double, isMetricUnitSelected: Boolean): Double {
        // For example, with a stored 70.0 an entry of 70.1 differs by 0.1 and keeps 70.0, so a
        // unit round trip does not drift.
        var newValue = value
        if (isMetricUnitSelected) {
            newValue = newValue.toMetricUnit(metricUnitType)
            if (abs(newValue - currentValue) < 0.2) {
                newValue = currentValue
            }
        } else {
            newValue = newValue.convertToImperial()
            if (abs(newValue - currentValue) < 0.2) {
                newValue = currentValue
            }
        }
        return newValue
    }

    private fun Double.convertToImperial(): Double {
        // This divides by the factor that applyInputValue multiplies by, which turns an imperial
        // entry back into the metric scale.
        return this / imperialUnitType.conversion
    }

    // Feet and inches from the spinners, converted back and rounded to two decimals.
    private fun readHeightFromSpinners(): Double {
        val feetValue = spFeet.selectedItem.toString().toDouble()
        val inchValue = spInches.getTag(R.id.inch_unformatted).toString().toDouble()
        // For example, 5 ft with a tag of 6.0 gives 66 in, which is divided by the factor and
        // rounded to two decimals.
        return ((feetValue * 12 + inchValue) / imperialUnitType.conversion * 100.0).roundToInt() / 100.0
    }

    companion object {
        /**
         * isSkipping is stored with the index, and setUpView reads it once and then removes it
         * from the arguments.
         */
        fun newInstance(index: Int, isSkipping: Boolean = false): TextFieldFragment {
            val fragment = TextFieldFragment()
            val args = Bundle()
            args.putInt("currentFragmentIndex", index)
            args.putBoolean("isSkipping", isSkipping)
            fragment.arguments = args
            return fragment
        }
    }

}
