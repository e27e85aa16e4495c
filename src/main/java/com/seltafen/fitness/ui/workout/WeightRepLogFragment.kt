/*
 * Lets the user enter reps, and optionally a weight, for the current set of the live workout's
 * active exercise cell, using one LoopView wheel per digit, then saves the values and moves the
 * workout on. viewInitialization gets the LiveWorkoutViewModel scoped to the parent fragment,
 * shows only the wheels the exercise's metric type needs, and preselects digits from a default rep
 * count and weight. saveAndJump reads the wheels back by joining their digits, passes the values
 * to the shared view model, moves to a chosen index or the next item, and detaches this fragment
 * from the parent. Each wheel's tag decides which string array valueOfPicker indexes into, so tags
 * and item arrays must stay paired.
 */
package com.seltafen.fitness.ui.workout

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProviders
import app.core.base.BaseViewModelFragment
import app.util.toSafeInt
import app.util.toMetricUnit
import app.util.toRequiredUnit
import app.sync.model.MeasurementUnits.unitLabel
import app.workout.enums.MetricType
import app.widget.picker.numberpicker.NumberPicker
import com.seltafen.base.utils.ViewUtils.setVisible
import com.pdora.app.R.id as ViewIds
import com.pdora.app.R
import com.weigan.loopview.LoopView
import lib.showcase.core.ShowcaseBuilder
import kotlin.math.roundToInt

class WeightRepLogFragment : BaseViewModelFragment<LiveWorkoutViewModel>() {

    private val viewModelDelegate = lazy(
        LazyThreadSafetyMode.NONE,
        WeightRepLogFragmentSpecialInlinedSharedViewModelClosure(this, null, null)
    )
    /**
     * Backed by the lateinit liveViewModel, so reading it before viewInitialization has run throws
     * UninitializedPropertyAccessException.
     */
    override val viewModel get() = liveViewModel
    private val appPreferenceDelegate = lazy(
        LazyThreadSafetyMode.NONE,
        WeightRepLogFragmentSpecialInlinedInjectClosure(this, null, null)
    )
    val appPreference by appPreferenceDelegate
    override fun getLayoutRes(): Int
        = R.layout.fragment_weight_rep_log

    lateinit var liveViewModel: LiveWorkoutViewModel
    override fun navigationBarColor(): Int {
        return R.color.live_workout_ex_header_bg
    }

    override fun statusBarColor(): Int {
        return R.color.live_workout_bg
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Reloads the array from resources on every call; setItems and valueOfPicker both rely on
     * getting the same list, since a wheel's selected index is looked up in it.
     */
    private fun digits0thPos() : List<String>{
        val array = resources.getStringArray(R.array.digits0position)
        return array.toList()
    }

     private fun digits1stPos() : List<String>{
         val array = resources.getStringArray(R.array.digits1position)
         return array.toList()
     }


companion object{

        private const val KEY_POSITION = "key_position"
        private const val KEY_TO_INDEX = "key_to_index"
        /**
         * toIndex defaults to -1, which saveAndJump treats as going to the next item instead of
         * jumping to a specific index.
         */
        fun instance(position: Int, toIndex: Int = -1) = WeightRepLogFragment().apply {
            arguments = Bundle().apply {
                putInt(KEY_POSITION, position)
                putInt(KEY_TO_INDEX, toIndex)
            }
        }
    }
    /**
     * The fragment must be added through the parent fragment's childFragmentManager;
     * requireParentFragment throws if there is no parent. commit schedules the removal rather than
     * running it at once.
     */
    private fun removeThisFragment() {
        requireParentFragment().childFragmentManager.beginTransaction().apply {
            remove(this@WeightRepLogFragment)
            commit()
        }
    }


    /**
     * Gives all five digit wheels the same look; the divider is painted transparent, so only the
     * center and outer text colors mark the selected item.
     */
    private fun setUpLoopViewUI(value: LoopView, typeface: Typeface?){
        value.setDividerColor(ContextCompat.getColor(requireContext(), R.color.transparent))
        //set text color of the center item
        value.setCenterTextColor(ContextCompat.getColor(requireContext(), R.color.fd_separator))
        //set text color of other items
        value.setOuterTextColor(ContextCompat.getColor(requireContext(), R.color.fd_dark_grey))
        //set text size
        value.setTextSize(25f)
        //set how many items to be visible on screen
        value.setItemsVisibleCount(7)
        //set space between each item
        value.setLineSpacingMultiplier(1f)
        value.setTypeface(typeface)

    }
    private fun setUpOthPicker(value:NumberPicker){
        value.minValue = 1
        value.maxValue = 10
        value.setFormatter(WeightRepLogFragmentSetUpOthPickerClosure)
        value.fontName
        value.setValue(0)
    }
    private fun setUpPicker(value:NumberPicker){
        value.minValue = 0
        value.maxValue = 10
        value.setFormatter(WeightRepLogFragmentSetUpPickerClosure)
    }

/**
 * Turns a wheel's selected index back into a digit by looking it up in the array its tag names.
 * Tag 0 uses the 0th-position array, and any other tag, including the hundreds wheel's 2, uses the
 * 1st-position array, matching the setItems calls in viewInitialization.
 */
private fun valueOfPicker(value: LoopView):Int{
    return  when (value.tag){
        0->{
            digits0thPos()[value.selectedItem].toSafeInt()
        }
        else->{
            digits1stPos()[value.selectedItem].toSafeInt()

        }
    }

}

    /**
     * The view model is resolved before the arguments check, so liveViewModel is set even when
     * arguments are null. Labels, wheels and click listeners are configured only when arguments
     * exist.
     */
    override fun viewInitialization(view: View) {
        super.viewInitialization(view)
        val showCaseBuilder = ShowcaseBuilder.getInstance(context)
        showCaseBuilder.setShapePadding(6)
        showCaseBuilder.setTextPadding(25)
        // The parent fragment's view must contain a ViewGroup with id constraintLayout; if it is
        // missing, the null result fails the cast to ViewGroup and throws.
        showCaseBuilder
            .attachTo(parentFragment?.view?.findViewById<ViewGroup>(R.id.constraintLayout) as ViewGroup)
            .setTargetView(requireView().findViewById<AppCompatImageView>(ViewIds.ivShowcaseTarget))
        // Scoped to the parent fragment, so this fragment works on the same LiveWorkoutViewModel
        // instance that the parent and its other children get from that scope.
        liveViewModel = ViewModelProviders.of(
            requireParentFragment(),
            LiveWorkoutViewModel.PrefViewModelFactory(requireActivity().application, appPreference)
        ).get(
            LiveWorkoutViewModel::class.java
        )

        if (arguments == null) {
            return
        }

        // Unchecked cast that throws ClassCastException if the active cell is not an ExerciseCell,
        // unlike saveAndJump, which checks the type first.
        val cell = liveViewModel.activeCell as ExerciseCell
        requireView().findViewById<AppCompatTextView>(ViewIds.tvSetCountPrefix).text = cell.currentSet.toString()
        requireView().findViewById<AppCompatTextView>(ViewIds.tvSetCountSuffix).text = " / ${cell.group.sets}"
        requireView().findViewById<AppCompatTextView>(ViewIds.exerciseName).text =
            cell.exerciseWrap?.model?.name ?: "--"


// The exercise's own ref_type wins; the wrapped model's type is used only when ref_type is null.
val type = if (null == cell.exercise.ref_type)  cell.exerciseWrap?.model?.type else cell.exercise.ref_type

        // Types other than REPS and REPS_W_WEIGHT match no branch, so the layout's own visibility
        // and title stay unchanged.
        when {
            MetricType.REPS.value == type -> {
                setVisible(false, requireView().findViewById<AppCompatTextView>(ViewIds.tvEnterWeights), requireView().findViewById(
                    ViewIds.llWeightPickers
                ))
                setVisible(true, requireView().findViewById<AppCompatTextView>(ViewIds.tvEnterReps), requireView().findViewById(
                    ViewIds.llRepPickers
                ))
                requireView().findViewById<AppCompatTextView>(ViewIds.tvTitle).text = getString(R.string.enter_reps)
            }
            MetricType.REPS_W_WEIGHT.value == type -> {
                requireView().findViewById<AppCompatTextView>(ViewIds.tvTitle).text = getString(R.string.enter_reps_n_wt)
                setVisible(true, requireView().findViewById<AppCompatTextView>(ViewIds.tvEnterReps), requireView().findViewById(
                    ViewIds.llRepPickers
                ),requireView().findViewById<AppCompatTextView>(
                    ViewIds.tvEnterWeights
                ), requireView().findViewById(
                    ViewIds.llWeightPickers
                ))
                requireView().findViewById<AppCompatTextView>(ViewIds.tvEnterWeights).text = unitLabel("weight")
            }

        }

        val typeface = ResourcesCompat.getFont(requireContext(),  R.font.montserratmedium)
        val repOnes = requireView().findViewById<LoopView>(ViewIds.lvRep0thDigit)
        setUpLoopViewUI(repOnes, typeface)
        val repTens = requireView().findViewById<LoopView>(ViewIds.lvRep1thDigit)
        setUpLoopViewUI(repTens, typeface)
        val weightOnes = requireView().findViewById<LoopView>(ViewIds.lvWt0thDigit)
        setUpLoopViewUI(weightOnes, typeface)
        val weightTens = requireView().findViewById<LoopView>(ViewIds.lvWt1thDigit)
        setUpLoopViewUI(weightTens, typeface)
        val weightHundreds = requireView().findViewById<LoopView>(ViewIds.lvWt2thDigit)
        setUpLoopViewUI(weightHundreds, typeface)
        // Tags 0, 1 and 2 must match the arrays set here, because valueOfPicker chooses its lookup
        // array from the tag alone.
        requireView().findViewById<LoopView>(ViewIds.lvRep0thDigit).setItems(digits0thPos())
        requireView().findViewById<LoopView>(ViewIds.lvRep0thDigit).tag = 0
        requireView().findViewById<LoopView>(ViewIds.lvRep1thDigit).setItems(digits1stPos())
        requireView().findViewById<LoopView>(ViewIds.lvRep1thDigit).tag = 1
        requireView().findViewById<LoopView>(ViewIds.lvWt0thDigit).setItems(digits0thPos())
        requireView().findViewById<LoopView>(ViewIds.lvWt0thDigit).tag = 0
        requireView().findViewById<LoopView>(ViewIds.lvWt1thDigit).setItems(digits1stPos())
        requireView().findViewById<LoopView>(ViewIds.lvWt1thDigit).tag = 1
        requireView().findViewById<LoopView>(ViewIds.lvWt2thDigit).setItems(digits1stPos())
        requireView().findViewById<LoopView>(ViewIds.lvWt2thDigit).tag = 2

        // Example: a default of 25 splits into "2" and "5", giving rep1 = 2 and rep0 = 5. A digit
        // 0 becomes 10 through pickerValue, so 10 gives rep1 = 1 and rep0 = 10. Zero or negative
        // defaults leave both at 0.
        val defaultRep = defaultRepForLogging(cell)
        // rep1 is the tens digit, rep0 the units digit
        val (rep1, rep0) = if (defaultRep > 0) {
            if (defaultRep > 9) {
                pickerValue(defaultRep.toString().substring(0  , 1).toSafeInt()) to pickerValue(defaultRep.toString().substring(1, 2).toSafeInt())

            } else {
               0 to pickerValue(defaultRep)
            }
        } else { 0 to 0 }
        // Only the units wheel is shifted down by one and clamped at 0, so rep0 = 5 gives position
        // 4 and rep0 = 10 gives 9. The tens wheel takes rep1 unchanged.
        requireView().findViewById<LoopView>(ViewIds.lvRep0thDigit).initPosition = Math.max(0,rep0-1)
        requireView().findViewById<LoopView>(ViewIds.lvRep1thDigit).initPosition = rep1
        // The fallback weight is the last weight logged for this exercise, or 10 when there is no
        // exercise wrapper or that value is 0. The result of defaultWeightForLogging is converted
        // to the required weight unit and rounded before being split into digits.
        val defaultWeight = toRequiredUnit(
            defaultWeightForLogging(
                cell, (cell.exerciseWrap?.let {
                        viewModel.lastWeightLogged(it)
                   } ?: 10).let { if (it != 0) it else 10 }
            ),
            "weight"
        ).roundToInt()
        // wt2 is the hundreds digit, wt1 the tens digit, wt0 the units digit
        val (wt2, wt1, wt0) = if (defaultWeight > 0) {
            // Example: 135 gives Triple(1, 3, 5), and 80 gives Triple(0, 8, 10) because a units
            // digit of 0 maps to 10; a single digit fills only wt0.
            if (defaultWeight >9) {
                if (defaultWeight >99) {
                    Triple(pickerValue(defaultWeight.toString().substring(0, 1).toSafeInt()), pickerValue(defaultWeight.toString().substring(1, 2).toSafeInt()), pickerValue(defaultWeight.toString().substring(2, 3).toSafeInt()))
                } else {
                    Triple(0, pickerValue(defaultWeight.toString().substring(0  , 1).toSafeInt()), pickerValue(defaultWeight.toString().substring(1, 2).toSafeInt()))
                }
            } else {
                Triple(0, 0, pickerValue(defaultWeight))
            }
        } else {
            Triple(0, 0, 0)
        }
        // As with reps, only the units wheel is offset by one, so 135 sets positions 4, 3 and 1
        // for units, tens and hundreds.
        requireView().findViewById<LoopView>(ViewIds.lvWt0thDigit).initPosition = Math.max(0,wt0-1)
        requireView().findViewById<LoopView>(ViewIds.lvWt1thDigit).initPosition = wt1
        requireView().findViewById<LoopView>(ViewIds.lvWt2thDigit).initPosition = wt2

        // Closing resumes the workout and detaches the fragment without saving anything.
        requireView().findViewById<AppCompatImageView>(ViewIds.ivClose).setOnClickListener {

            liveViewModel.requestResume()
            removeThisFragment()

        }

        // Skipping still saves the set, but with rep and weight left at 0.
        requireView().findViewById<AppCompatTextView>(ViewIds.tvSkip).setOnClickListener {

            saveAndJump(true)

        }

        requireView().findViewById<ConstraintLayout>(ViewIds.clPickerContainer).setOnClickListener(WeightRepLogFragmentViewInitializationClosure1x3)
    }

    /**
     * Maps digit 0 to 10 and leaves other values unchanged, for the default-value setup in
     * viewInitialization.
     */
    private fun pickerValue(value: Int) : Int {
        return if (0 == value) 10 else value
    }


    /**
     * Does nothing unless the active cell is an ExerciseCell. With skip = true the wheels are not
     * read, so 0 reps and 0 weight are saved.
     */
    fun saveAndJump(skip: Boolean = false) {
        if (liveViewModel.activeCell is ExerciseCell) {
            val cell = liveViewModel.activeCell as ExerciseCell
            var rep = 0
            var weight = 0
            if (!skip) {
                val type = if (null == cell.exercise.ref_type)  cell.exerciseWrap?.model?.type else cell.exercise.ref_type

                // Digits are joined as strings before parsing: tens then units for reps, and
                // hundreds, tens, units for weight. For example, rep wheels yielding 1 and 2
                // become "12", which is 12 reps.
                if (MetricType.REPS_W_WEIGHT.value == type) {
                    val reps = "${valueOfPicker(requireView().findViewById(ViewIds.lvRep1thDigit))}${valueOfPicker(requireView().findViewById(
                    ViewIds.lvRep0thDigit))}"
                    rep = reps.toInt()
                    val wt = "${valueOfPicker(requireView().findViewById(ViewIds.lvWt2thDigit))}${valueOfPicker(requireView().findViewById(
                        ViewIds.lvWt1thDigit))}${valueOfPicker(
                        requireView().findViewById(ViewIds.lvWt0thDigit))}"
                    // The wheels show weight in the required unit, so the value is converted back
                    // with toMetricUnit and rounded before saving.
                    weight =
                        toMetricUnit(wt.toDouble(), "weight")
                            .roundToInt()
                } else if (MetricType.REPS.value == type) {
                    val reps = "${valueOfPicker(requireView().findViewById(ViewIds.lvRep1thDigit))}${valueOfPicker(requireView().findViewById(ViewIds.lvRep0thDigit))}"

                    rep = reps.toInt()
                }
            }

            liveViewModel.requestResume()

            // currentSet counts from 1, while saveWeightReps takes a zero-based set index; a null
            // set total is passed as 0.
            val setIndex = cell.currentSet - 1

            liveViewModel.saveWeightReps(setIndex, weight, rep, cell.group.sets ?: 0)

            // A non-negative KEY_TO_INDEX jumps to that index; -1 or missing arguments fall back
            // to jumpToNext.
            arguments?.apply {
                val index = getInt(KEY_TO_INDEX, -1)
                if (index > -1) {
                    liveViewModel.jumpToIndex(index)
                } else {
                    liveViewModel.jumpToNext()
                }
            } ?: liveViewModel.jumpToNext()
            removeThisFragment()

        }
    }



}
