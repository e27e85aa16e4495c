/*
 * Shows the end-of-workout summary: a gradient backdrop chosen by workout type, the elapsed
 * duration, and calories and heart rate read from Google Fit for the time the workout covered,
 * plus a three-way difficulty picker. viewInitialization first resolves liveViewModel from the
 * parent fragment using the "WorkoutType" argument, and only then fills the screen, because the
 * later steps all read it. setSummaryData stamps currentTime, which syncFitnessData uses as the
 * end of its query window, so it must run before any sync. Fitness results go both to the views
 * and to WorkoutDayWiseRepository.dayWiseWrap. The chosen rating is kept in feedBackSelected until
 * save passes it to updateFeedback and finishes the activity.
 */
package com.seltafen.fitness.ui.workout.workoutsummary

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import app.core.base.BaseViewModelFragment
import app.core.prefs.AppPreferences
import app.util.ContextUtils
import app.util.DurationFormatter
import app.util.NumberUtils
import app.fitness.googlefit.AppLogger
import app.repository.WorkoutDayWiseRepository
import app.units.UnitConfigManager as ColorUtils
import app.res.ids.icons.WorkoutType
import app.workout.enums.DifficultyRating
import com.seltafen.fitness.ui.workout.BaseWorkoutViewModel
import com.seltafen.fitness.ui.workout.LiveCardioViewModel
import com.seltafen.fitness.ui.workout.LiveWorkoutViewModel
import com.google.android.gms.fitness.data.DataSet
import com.google.android.gms.fitness.data.Field
import com.pdora.app.R
import kotlinx.android.synthetic.main.fragment_workout_summary.*
import kotlinx.android.synthetic.main.fragment_workout_summary.view.*
import org.koin.android.ext.android.inject
import java.util.Calendar
import kotlin.math.roundToInt

class WorkoutSummaryFragment : BaseViewModelFragment<LiveWorkoutViewModel>(), View.OnClickListener {

    override fun getLayoutRes(): Int = R.layout.fragment_workout_summary

    /**
     * Injected through Koin for the base class; every summary value on this screen is read from
     * liveViewModel instead.
     */
    override val viewModel: LiveWorkoutViewModel by inject()

    /**
     * Assigned only inside the arguments block of viewInitialization, so the fragment must be
     * created with arguments (newInstance does this), or the first read of this property throws.
     */
    lateinit var liveViewModel: BaseWorkoutViewModel

    /**
     * Holds a DifficultyRating ordinal rather than the enum. It starts at JUST_RIGHT to match the
     * button highlighted on start.
     */
    private var feedBackSelected = DifficultyRating.JUST_RIGHT.ordinal

    val appPreference: AppPreferences by inject()

    override fun viewInitialization(view: View) {
        super.viewInitialization(view)

        AppLogger.subscribeRecording(requireActivity())
        arguments?.let {

            // Any type other than WORKOUT, null included, gets the cardio view model. Scoping to
            // the parent fragment returns the instance that fragment already holds, so its workout
            // and duration are the ones shown here.
            if (it.getString("WorkoutType") == WorkoutType.WORKOUT.value)
                liveViewModel = ViewModelProviders.of(requireParentFragment(),
                    LiveWorkoutViewModel.PrefViewModelFactory(requireActivity().application, appPreference)
                    ).get(LiveWorkoutViewModel::class.java)
            else
                liveViewModel = ViewModelProviders.of(requireParentFragment(),
                    LiveCardioViewModel.PrefViewModelFactory(requireActivity().application, appPreference)
                    ).get(LiveCardioViewModel::class.java)
        }

        setSummaryBackground()
        setSummaryData()

        view.ivEasy.setOnClickListener(this)
        view.ivHard.setOnClickListener(this)
        view.ivJustRight.setOnClickListener(this)
        view.button_save.setOnClickListener(this)

        // Draws the default highlight so the buttons agree with the initial value of
        // feedBackSelected.
        justRightClicked()

        val textViewWorkoutName = summaryHeading
        val currentWorkout = liveViewModel.workout
        textViewWorkoutName.text  = currentWorkout?.name

        val textViewWorkoutFeedBackText = tvFeedbackText
        textViewWorkoutFeedBackText.text =  getString(R.string.how_was_workout_default_text)
    }

    override fun statusBarColor(): Int {
        return R.color.black
    }

    /**
     * Each of the three rating handlers stores its rating, highlights its own button with black
     * text and resets the other two to a transparent background with steel text, so exactly one
     * option looks selected.
     */
    private fun easyClicked() {
        feedBackSelected = DifficultyRating.EASY.ordinal
        requireView().ivEasy
            .setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.easy_btn_click))
        requireView().textViewEasy.setTextColor(ContextCompat.getColor(requireActivity(), R.color.black))
        requireView().ivJustRight
            .setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.transparent_background))
        requireView().textViewJustRight.setTextColor(ContextCompat.getColor(requireActivity(), R.color.steel_color))
        requireView().ivHard
            .setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.transparent_background))
        requireView().textViewHard.setTextColor(ContextCompat.getColor(requireActivity(), R.color.steel_color))
    }

    private fun hardClicked() {
        feedBackSelected = DifficultyRating.HARD.ordinal
        requireView().ivHard
            .setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.hard_btn_click))
        requireView().textViewHard.setTextColor(ContextCompat.getColor(requireActivity(), R.color.black))
        requireView().ivEasy
            .setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.transparent_background))
        requireView().textViewEasy.setTextColor(ContextCompat.getColor(requireActivity(), R.color.steel_color))
        requireView().ivJustRight
            .setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.transparent_background))
        requireView().textViewJustRight.setTextColor(ContextCompat.getColor(requireActivity(), R.color.steel_color))
    }

    private fun justRightClicked() {
        feedBackSelected = DifficultyRating.JUST_RIGHT.ordinal
        requireView().ivJustRight
            .setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.just_right_btn_click))
        requireView().textViewJustRight.setTextColor(ContextCompat.getColor(requireActivity(), R.color.black))
        requireView().ivEasy
            .setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.transparent_background))
        requireView().textViewEasy.setTextColor(ContextCompat.getColor(requireActivity(), R.color.steel_color))
        requireView().ivHard
            .setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.transparent_background))
        requireView().textViewHard.setTextColor(ContextCompat.getColor(requireActivity(), R.color.steel_color))
    }

    private fun setSummaryBackground() {
        // Only CARDIO gets the cardio colors; every other value, null included, gets the workout
        // colors. requireArguments throws if the fragment has no arguments.
        val colors = if (requireArguments().getString("WorkoutType")==WorkoutType.CARDIO.value) ColorUtils.getCardioColors() else ColorUtils.getWoColors()

        val backgroundDrawable = GradientDrawable(
            GradientDrawable.Orientation.TR_BL,
            colors
        )
        backgroundDrawable.gradientType = GradientDrawable.LINEAR_GRADIENT
        backgroundDrawable.shape = GradientDrawable.RECTANGLE
        bg_summary_view.background = backgroundDrawable
    }

    private fun setSummaryData() {

        // Captured once, so the first sync and every later manual retry query the same time
        // window.
        currentTime = Calendar.getInstance()

        tvDurationValue.text = DurationFormatter.formatDuration(liveViewModel.getDuration())

        // The calorie and heart-rate fields show placeholders until a Google Fit response replaces
        // them.
        tvCaloriesBurntValue.text = getString(R.string.no_value)

        tvHeartRateValue.text = getString(R.string.no_value)

        tvHeartRateText.text = getString(R.string.summary_active_heart_rate_placeholder)

        tv_sync_fitness
            .setOnClickListener {
                syncFitnessData()
            }

        // The first sync shows no toast when the fitness query cannot be started, but its result
        // listeners can still toast when no data arrives.
        syncFitnessData(false)
    }

    lateinit var currentTime: Calendar

    private fun syncFitnessData(showToast : Boolean= true) {
        val  endDate = currentTime
        val  startDate = Calendar.getInstance()
        // Copies the time because endDate is the same Calendar object as currentTime, and shifting
        // it in place would move the end of the window too.
        startDate.time = currentTime.time
        // Start of the workout, with ten seconds of margin
        startDate.add(Calendar.SECOND, - (liveViewModel.getDuration()+10) )

        // Example: currentTime 10:30:00 and a duration of 1800 seconds give a window from 09:59:50
        // to 10:30:00.
        val fitnessData = AppLogger.readFullAggregate(startDate, endDate,requireActivity())
        // A null result means the query could not be started; the placeholders then stay in place.
        val gms = fitnessData ?: run {
            if (showToast) showToast(getString(R.string.google_fit_inaccessible))
            return
        }
        // The setter is written before `|| dataReceived`, so it runs for every matching data set
        // even after an earlier one has already set the flag.
        gms.addOnSuccessListener { response ->
            var dataReceived = false
            for (bucket in response.buckets) {

                val dataSets = bucket.dataSets
                for (dataSet in dataSets) {

                    if (dataSet.dataPoints.size > 0) {
                        when (dataSet.dataType.name) {
                            "com.google.calories.expended" -> dataReceived =
                                setCaloriesValue(dataSet) || dataReceived
                            "com.google.heart_rate.summary" -> dataReceived =
                                setHeartRateValue(dataSet) || dataReceived
                        }
                    }

                }
            }
            // requireActivity would throw on a detached fragment, and isVisible is false in that
            // case, so the check also guards that call.
            if (!dataReceived && isVisible())
                ContextUtils.showShortToast(requireActivity(), getString(R.string.google_fit_inaccessible))

        }.also {

            it.addOnFailureListener { _ ->
                if (isVisible())
                    ContextUtils.showShortToast(requireActivity(), getString(R.string.google_fit_inaccessible))
            }
        }
    }

    private fun setCaloriesValue(dataSet: DataSet) : Boolean {

        // Reads only the first data point; a missing point or field leaves cals null. Example:
        // 245.6 becomes 246, then "246".
        val cals = dataSet.dataPoints.getOrNull(0)
            ?.getValue(Field.FIELD_CALORIES)
            ?.toString()
            ?.let {
                NumberUtils.parseToDouble(it).roundToInt().toString()
            }

        // The response may arrive after the view is gone, so both the visibility check and the
        // null check on the view are needed before writing.
        if (isVisible) {
            if (tvCaloriesBurntValue != null)
                tvCaloriesBurntValue.text  = cals ?: getString(R.string.summary_dash)
        }

        // Commas are removed before parsing, and a null value is stored as 0. Nothing is written
        // when dayWiseWrap or workoutDayWise is null.
        WorkoutDayWiseRepository.dayWiseWrap?.workoutDayWise?.cals = cals?.replace(",", "")?.toDouble()?.toInt() ?: 0

        return cals != null
    }

    private fun setHeartRateValue(dataSet: DataSet):Boolean {
        // Max, min and average are cut off with toInt rather than rounded: 72.9 becomes "72", and
        // the roundToInt below then leaves 72.
        val maxHr = dataSet.dataPoints.getOrNull(0)
            ?.getValue(Field.FIELD_MAX)
            ?.toString()
            ?.let {
                NumberUtils.parseToDouble(it).toInt().toString()
            }

        val minHr = dataSet.dataPoints.getOrNull(0)
            ?.getValue(Field.FIELD_MIN)
            ?.toString()
            ?.let {
                NumberUtils.parseToDouble(it).toInt().toString()
            }

        val average = dataSet.dataPoints.getOrNull(0)
            ?.getValue(Field.FIELD_AVERAGE)
            ?.toString()
            ?.let {
                NumberUtils.parseToDouble(it).toInt().toString()
            }

        if (isVisible) {
            if (tvHeartRateValue != null)
                tvHeartRateValue.text = average ?: getString(R.string.summary_dash)
        }

        // A missing heart-rate value is stored as 0, not left unchanged.
        WorkoutDayWiseRepository.dayWiseWrap?.workoutDayWise?.min_hr = minHr?.toDouble()?.roundToInt() ?:0
        WorkoutDayWiseRepository.dayWiseWrap?.workoutDayWise?.max_hr = maxHr?.toDouble()?.roundToInt() ?:0
        WorkoutDayWiseRepository.dayWiseWrap?.workoutDayWise?.avg_hr = average?.toDouble()?.roundToInt() ?:0

        // Only the average decides whether heart-rate data counts as received; min and max are not
        // checked.
        return average != null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The rating buttons are matched against the ids of the current view's children, and save is
     * matched against R.id.button_save directly. Save sends the rating to the view model before
     * closing the activity.
     */
    override fun onClick(v: View?) {
        val textViewId = v?.id
        if (textViewId == view?.ivEasy?.id) {
            easyClicked();
        } else if (textViewId == view?.ivHard?.id) {
            hardClicked();
        } else if (textViewId == view?.ivJustRight?.id) {
            justRightClicked();
        } else if (v?.id == R.id.button_save) {
            liveViewModel.updateFeedback(feedBackSelected)
            requireActivity().finish()
        }
    }

    companion object {
        /**
         * The "WorkoutType" key set here is the one read by viewInitialization and
         * setSummaryBackground.
         */
        fun newInstance(duration: Int, workoutType: String?): WorkoutSummaryFragment {
            val fragment = WorkoutSummaryFragment()
            val bundle = Bundle()
            bundle.putInt("duration", duration)
            bundle.putString("WorkoutType", workoutType)
            fragment.arguments = bundle
            return fragment
        }
    }
}
