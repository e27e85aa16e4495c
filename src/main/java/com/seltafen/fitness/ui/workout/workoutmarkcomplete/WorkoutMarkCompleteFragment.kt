/*
 * Shows a screen where the user confirms a finished workout: date, start time, duration, perceived
 * difficulty, calories and min/max/average heart rate. On view creation it binds the rows, sets
 * labels and listeners, creates a view model scoped to this fragment, and observes its LiveData so
 * that a loaded DayWiseData fills the form through setDayWise. The date and time pickers and the
 * fitness sync read and write the start time and metrics directly on
 * WorkoutDayWiseRepository.dayWiseWrap. The form keeps its own duration in seconds and the chosen
 * difficulty ordinal. Submitting validates the heart-rate fields, hands everything to
 * markWorkoutComplete and leaves the screen.
 */
package com.seltafen.fitness.ui.workout.workoutmarkcomplete

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.seltafen.base.helper.DateHelper
import com.pdora.app.R.id as ViewIds
import com.seltafen.fitness.ui.workout.MarkCompleteViewModel
import com.google.android.gms.fitness.data.DataSet
import com.google.android.gms.fitness.data.Field
import com.google.firebase.Timestamp
import com.pdora.app.R
import app.core.base.BaseViewModelFragment
import app.core.prefs.AppPreferences
import app.util.NumberUtils
import app.util.getStringText
import app.util.showShortToast
import app.core.wheel.WheelViewDialog
import app.fitness.googlefit.AppLogger
import app.sync.model.DayWiseData
import app.repository.WorkoutDayWiseRepository
import app.exercise.detail2.WorkoutDetailViewModel
import app.workout.enums.DifficultyRating
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.max

/**
 * Fragment for the mark-complete form; it also receives the chosen row from the duration wheel
 * dialog through onItemSelected.
 */
class WorkoutMarkCompleteFragment :
    BaseViewModelFragment<MarkCompleteViewModel>(),
    WheelViewDialog.OnItemSelectedListener {

    /**
     * Shared view model returned as the base class's viewModel; the form's own calls go to
     * markCompleteViewModel instead.
     */
    private val viewModelDelegate: MarkCompleteViewModel by sharedViewModel()
    /**
     * Assigned in viewInitialization after the views are bound, so it must not be used before that
     * call.
     */
    lateinit var markCompleteViewModel: MarkCompleteViewModel
    val workoutDetailViewModel: WorkoutDetailViewModel by sharedViewModel()
    /**
     * Holds a DifficultyRating ordinal; it changes only through the three feedback click handlers,
     * which setDayWise also calls.
     */
    protected var feedBackSelected = 0
    /**
     * Twelve-hour clock with an AM/PM marker, used both when loading the start time and after the
     * time picker.
     */
    private val timeFormat: String = "hh:mm a"

    /**
     * Duration in seconds: setDayWise copies the stored duration (or 300), and onItemSelected
     * stores wheel minutes times 60.
     */
    protected var workoutDuration: Int? = null

    val appPreference: AppPreferences by inject()

    private lateinit var workoutDateKey: AppCompatTextView
    private lateinit var workoutDateValue: AppCompatEditText
    private lateinit var workoutStartTimeKey: AppCompatTextView
    private lateinit var workoutStartTimeValue: AppCompatEditText
    private lateinit var workoutDurationKey: AppCompatTextView
    private lateinit var workoutDurationValue: AppCompatTextView
    private lateinit var workoutFeedbackEasy: AppCompatTextView
    private lateinit var workoutFeedbackRight: AppCompatTextView
    private lateinit var workoutFeedbackHard: AppCompatTextView

    companion object {
        /**
         * The two argument keys written here must match the strings read back in
         * viewInitialization and markWorkoutAsComplete, or those reads return null.
         */
        fun newInstance(docReference: String, workoutType: String): WorkoutMarkCompleteFragment {
            val fragment = WorkoutMarkCompleteFragment()
            val bundle = Bundle()
            bundle.putString("weekDocReference", docReference)
            bundle.putString("WorkoutType", workoutType)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutRes(): Int = R.layout.fragment_workout_mark_complete

    override val viewModel: MarkCompleteViewModel get() = viewModelDelegate

    /**
     * The order matters: setUpView assigns the lateinit views that setViewValue and
     * setClickListener then use.
     */
    override fun viewInitialization(view: View) {
        super.viewInitialization(view)

        setUpView()
        setViewValue()
        setClickListener()

        // Built with a factory that receives the application and preferences, and scoped to this
        // fragment rather than to the activity.
        markCompleteViewModel = ViewModelProviders.of(
            this,
            MarkCompleteViewModel.PrefViewModelFactory(
                requireActivity().application,
                appPreference
            )
        ).get(MarkCompleteViewModel::class.java)

        // With no week reference nothing is observed, so the form keeps its default labels and an
        // empty date and time.
        val weekDocRef = requireArguments().getString("weekDocReference")
        // The week wrap request uses the selected and workout indexes held by the shared detail
        // view model.
        weekDocRef?.let { weekDocRef ->
            markCompleteViewModel.getWeekWrap(
                weekDocRef,
                workoutDetailViewModel.getSelectedIndex(),
                workoutDetailViewModel.getWorkoutIndex()
            )
                .observe(
                    viewLifecycleOwner,
                    WorkoutMarkCompleteFragmentViewInitializationClosure1x1
                )
            // Observed only so the mediator stays active for this view's lifecycle; its handler
            // object is defined elsewhere.
            markCompleteViewModel.dayMediatorLiveData
                .observe(viewLifecycleOwner, WorkoutMarkCompleteFragmentViewInitializationClosure1x2)
            // Each new DayWiseData, including null, refills the whole form through setDayWise.
            markCompleteViewModel.dayWiseLiveData
                .observe(viewLifecycleOwner, object : Observer<DayWiseData?> {
                    override fun onChanged(dayWiseData: DayWiseData?) {
                        setDayWise(dayWiseData)
                    }
                })
        }
    }

    /**
     * Each row is an included layout: date, time and duration rows expose tvKeyName and
     * tvKeyValue, and the metric rows expose name, notation (unit) and value fields.
     */
    private fun setUpView() {

        workoutDateKey =
            requireView().findViewById<View>(ViewIds.layoutDate).findViewById(R.id.tvKeyName)
        workoutDateValue =
            requireView().findViewById<View>(ViewIds.layoutDate).findViewById(R.id.tvKeyValue)
        workoutStartTimeKey =
            requireView().findViewById<View>(ViewIds.layoutStartTime).findViewById(R.id.tvKeyName)
        workoutStartTimeValue =
            requireView().findViewById<View>(ViewIds.layoutStartTime).findViewById(R.id.tvKeyValue)
        workoutDurationKey =
            requireView().findViewById<View>(ViewIds.layoutDuration).findViewById(R.id.tvKeyName)
        workoutDurationValue =
            requireView().findViewById<View>(ViewIds.layoutDuration).findViewById(R.id.tvKeyValue)
        workoutFeedbackEasy = requireView().findViewById<View>(ViewIds.layoutFeedbackEasy)
            .findViewById(R.id.tvKeyName)
        workoutFeedbackRight =
            requireView().findViewById<View>(ViewIds.layoutFeedbackJustRight)
                .findViewById(R.id.tvKeyName)
        workoutFeedbackHard = requireView().findViewById<View>(ViewIds.layoutFeedbackHard)
            .findViewById(R.id.tvKeyName)

        // Metric rows only get their name and unit here; their values come from setDayWise, the
        // fitness sync or user input.
        requireView().findViewById<View>(ViewIds.layoutCalories).findViewById<AppCompatTextView>(ViewIds.nameFieldId).text =
            getString(R.string.calories_key)
        requireView().findViewById<View>(ViewIds.layoutCalories)
            .findViewById<AppCompatTextView>(ViewIds.notationFieldId).text =
            getString(R.string.nutrition_type_cal)

        requireView().findViewById<View>(ViewIds.layoutMinHr).findViewById<AppCompatTextView>(ViewIds.nameFieldId).text =
            getString(R.string.min_hr_key)
        requireView().findViewById<View>(ViewIds.layoutMinHr)
            .findViewById<AppCompatTextView>(ViewIds.notationFieldId).text =
            getString(R.string.bpm)

        requireView().findViewById<View>(ViewIds.layoutMaxHr).findViewById<AppCompatTextView>(ViewIds.nameFieldId).text =
            getString(R.string.max_hr_key)
        requireView().findViewById<View>(ViewIds.layoutMaxHr)
            .findViewById<AppCompatTextView>(ViewIds.notationFieldId).text =
            getString(R.string.bpm)

        requireView().findViewById<View>(ViewIds.layoutAvgHr).findViewById<AppCompatTextView>(ViewIds.nameFieldId).text =
            getString(R.string.avg_hr_key)
        requireView().findViewById<View>(ViewIds.layoutAvgHr)
            .findViewById<AppCompatTextView>(ViewIds.notationFieldId).text =
            getString(R.string.bpm)

    }

    /**
     * Just-right is drawn black with a ring at first, but feedBackSelected keeps its default until
     * a handler runs.
     */
    private fun setViewValue() {
        workoutDateKey.text = getString(R.string.title_date)
        workoutStartTimeKey.text = getString(R.string.start_time)

        workoutDurationKey.text = getString(R.string.duration_default_Text)

        workoutFeedbackEasy.text = getString(R.string.easy_default_text)
        workoutFeedbackRight.text = getString(R.string.just_right_default_text)
        workoutFeedbackRight.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
        workoutFeedbackRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_ring, 0)

        workoutFeedbackHard.text = getString(R.string.hard_default_text)
    }

    /**
     * Wires the feedback rows, pickers, submit, close and sync actions; called after setUpView.
     */
    private fun setClickListener() {
        workoutFeedbackEasy.setOnClickListener { workoutFeedbackEasyClick() }
        workoutFeedbackRight.setOnClickListener { workoutFeedbackJustRightClick() }
        workoutFeedbackHard.setOnClickListener { workoutFeedbackHardClick() }

        workoutDateValue.setOnClickListener { openDateCalender() }
        workoutStartTimeValue.setOnClickListener { openTimeClock() }

        // Submitting requires non-empty date and start time texts and shows a toast for the first
        // empty one; the other fields are checked in markWorkoutAsComplete.
        requireView().findViewById<AppCompatButton>(ViewIds.btnMarkComplete).setOnClickListener {
            if (workoutDateValue.getStringText().isEmpty())
                context?.showShortToast(getString(R.string.date_empty))
            else if (workoutStartTimeValue.getStringText().isEmpty())
                context?.showShortToast(getString(R.string.start_time_empty))
            else
                markWorkoutAsComplete()
        }
        workoutDurationValue.setOnClickListener { openDurationDialog() }
        // Close pops the activity's back stack without saving anything.
        requireView().findViewById<AppCompatImageView>(ViewIds.ivClose).setOnClickListener {
            activity?.supportFragmentManager?.popBackStack()
        }

        requireView().findViewById<AppCompatTextView>(ViewIds.tvSync).setOnClickListener {
            syncFitnessData()
        }
    }

    /**
     * Reads aggregated fitness data for the workout window and copies calories and heart rate into
     * the form and the shared day-wise record.
     */
    private fun syncFitnessData() {

        // The window starts at the stored start time, or now when none is stored.
        val startCal = Calendar.getInstance()
        startCal.time =
            WorkoutDayWiseRepository.dayWiseWrap?.workoutDayWise?.start_time?.toDate()
                ?: Date()
        // Example: start 10:00:00 gives startCal 09:59:50; with duration 300, endCal becomes
        // 09:59:50 plus 310 s, which is 10:05:00, so the window opens 10 s early and ends exactly
        // at start plus duration.
        startCal.add(Calendar.SECOND, -10)

        val endCal = Calendar.getInstance()
        endCal.time = startCal.time
        val duration = workoutDuration ?: 0
        endCal.add(Calendar.SECOND, duration + 10)

        // A null result means no request was made, handled by the elvis branch below.
        val response = AppLogger.readFullAggregate(
            startCal,
            endCal,
            requireActivity()
        )

        response?.apply {
            // The callback is asynchronous and can arrive after the view is gone, so it returns
            // early because requireView in the setters would throw.
            addOnSuccessListener { dataReadResponse ->
                if (!isAdded || view == null) return@addOnSuccessListener

                var isSuccess = false

                // Every bucket and data set is scanned; data sets with no points are skipped and
                // only the two matched type names are used.
                dataReadResponse.buckets.forEach { bucket ->
                    bucket.dataSets.forEach { dataSet ->
                        if (dataSet.dataPoints.size > 0) {

                            when (dataSet.dataType.name) {
                                "com.google.calories.expended" -> {
                                    // The setter is called first so it always runs; putting
                                    // isSuccess first would skip it once an earlier data set
                                    // succeeded.
                                    isSuccess = setCaloriesValue(dataSet) || isSuccess
                                }
                                "com.google.heart_rate.summary" -> {
                                    isSuccess = setHeartRateValue(dataSet) || isSuccess
                                }
                            }

                        }
                    }
                }
                // The toast appears only when no data set gave a calorie or average heart-rate
                // value.
                if (!isSuccess) {
                    requireActivity().showShortToast(getString(R.string.google_fit_inaccessible))
                }
            }.addOnFailureListener {
                if (!isAdded) return@addOnFailureListener
                requireActivity().showShortToast(getString(R.string.google_fit_inaccessible))
            }
        }
            ?: showToast(getString(R.string.google_fit_inaccessible))

    }

    /**
     * Takes max, min and average from the first data point, shows them as whole numbers and stores
     * them on the shared record; it returns true only when an average was found.
     */
    private fun setHeartRateValue(dataSet: DataSet): Boolean {
        // A missing field gives null, which leaves the text field empty; a reading such as 72.6
        // becomes "72".
        val maxHr = dataSet.dataPoints.getOrNull(0)?.getValue(Field.FIELD_MAX)?.toString()?.let {
            NumberUtils.parseToDouble(it).toInt().toString()
        }

        val minHr = dataSet.dataPoints.getOrNull(0)?.getValue(Field.FIELD_MIN)?.toString()?.let {
            NumberUtils.parseToDouble(it).toInt().toString()
        }

        val avgHr = dataSet.dataPoints.getOrNull(0)?.getValue(Field.FIELD_AVERAGE)?.toString()?.let {
            NumberUtils.parseToDouble(it).toInt().toString()
        }

        requireView().findViewById<View>(ViewIds.layoutMinHr)
            .findViewById<AppCompatEditText>(ViewIds.valueFieldId).setText(minHr)
        requireView().findViewById<View>(ViewIds.layoutMaxHr)
            .findViewById<AppCompatEditText>(ViewIds.valueFieldId).setText(maxHr)
        requireView().findViewById<View>(ViewIds.layoutAvgHr)
            .findViewById<AppCompatEditText>(ViewIds.valueFieldId).setText(avgHr)

        // Null values are stored as 0, and commas are removed before the text is parsed back to a
        // number.
        WorkoutDayWiseRepository.dayWiseWrap?.workoutDayWise?.min_hr =
            minHr?.replace(",", "")?.toDouble()?.toInt() ?: 0
        WorkoutDayWiseRepository.dayWiseWrap?.workoutDayWise?.max_hr =
            maxHr?.replace(",", "")?.toDouble()?.toInt() ?: 0
        WorkoutDayWiseRepository.dayWiseWrap?.workoutDayWise?.avg_hr =
            avgHr?.replace(",", "")?.toDouble()?.toInt() ?: 0

        return avgHr != null
    }

    /**
     * Takes the calorie value from the first data point only; it returns true when one was found
     * and stores 0 on the shared record when none was.
     */
    private fun setCaloriesValue(dataSet: DataSet): Boolean {
        val calorie = dataSet.dataPoints.getOrNull(0)?.getValue(Field.FIELD_CALORIES)?.toString()?.let {
            NumberUtils.parseToDouble(it).toInt().toString()
        }

        requireView().findViewById<View>(ViewIds.layoutCalories)
            .findViewById<AppCompatEditText>(ViewIds.valueFieldId)
            .setText(calorie)
        WorkoutDayWiseRepository.dayWiseWrap?.workoutDayWise?.cals =
            calorie?.replace(",", "")?.toDouble()?.toInt() ?: 0

        return calorie != null
    }


    /**
     * Fills the form from a loaded record; when the record or its start time is null, the date and
     * time show the current moment.
     */
    private fun setDayWise(dayWise: DayWiseData?) {
        workoutDateValue.setText(
            DateHelper.formatDate(
                dayWise?.workoutDayWise?.start_time?.toDate() ?: Date(), "dd MMM yyyy"
            )
        )

        workoutStartTimeValue.setText(
            DateHelper.formatDate(
                dayWise?.workoutDayWise?.start_time?.toDate() ?: Date(), timeFormat
            )
        )

        // Metric fields are written only for values above zero, so a zero or missing value leaves
        // any text already in the field.
        if ((dayWise?.workoutDayWise?.cals ?: 0) > 0) {
            requireView().findViewById<View>(ViewIds.layoutCalories)
                .findViewById<AppCompatEditText>(ViewIds.valueFieldId)
                .setText(dayWise?.workoutDayWise?.cals?.toString())
        }

        if ((dayWise?.workoutDayWise?.min_hr ?: 0) > 0) {
            requireView().findViewById<View>(ViewIds.layoutMinHr)
                .findViewById<AppCompatEditText>(ViewIds.valueFieldId)
                .setText(dayWise?.workoutDayWise?.min_hr?.toString())
        }

        if ((dayWise?.workoutDayWise?.max_hr ?: 0) > 0) {
            requireView().findViewById<View>(ViewIds.layoutMaxHr)
                .findViewById<AppCompatEditText>(ViewIds.valueFieldId)
                .setText(dayWise?.workoutDayWise?.max_hr?.toString())
        }

        if ((dayWise?.workoutDayWise?.avg_hr ?: 0) > 0) {
            requireView().findViewById<View>(ViewIds.layoutAvgHr)
                .findViewById<AppCompatEditText>(ViewIds.valueFieldId)
                .setText(dayWise?.workoutDayWise?.avg_hr?.toString())
        }

        // Calls the click handler so that the highlight and feedBackSelected both change; a null
        // or unmatched value keeps the current selection.
        when (dayWise?.workoutDayWise?.feedback) {
            DifficultyRating.EASY.ordinal -> {
                workoutFeedbackEasyClick()
            }
            DifficultyRating.JUST_RIGHT.ordinal -> {
                workoutFeedbackJustRightClick()
            }
            DifficultyRating.HARD.ordinal -> {
                workoutFeedbackHardClick()
            }
        }

        // The stored duration is in seconds: 5400 gives min 90 and "1 hr 30 min", 3600 gives "1
        // hr", 7200 gives "2 hr 0 min", and 45 gives "0 min".
        val workoutTime = dayWise?.workoutDayWise?.duration ?: 0
        val min = workoutTime / 60
        // Zero or null becomes 300 seconds with the label "5 min", so the form never submits a
        // zero duration it loaded.
        workoutDuration = dayWise?.workoutDayWise?.duration ?: 300
        if ((dayWise?.workoutDayWise?.duration ?: 0) == 0) {
            workoutDuration = 300
            workoutDurationValue.text = "5 min"
        } else {
            when {
                min > 60 -> {
                    workoutDurationValue.text = "${min / 60} hr ${min % 60} min"
                }
                min == 60 -> {
                    workoutDurationValue.text = "1 hr"
                }
                else -> {
                    workoutDurationValue.text = "$min min"
                }
            }
        }
    }

    /**
     * The dialog opens on the current clock time, not on the stored start time, and uses 12-hour
     * mode.
     */
    private fun openTimeClock() {

        val myCalendar = Calendar.getInstance()
        val hour = myCalendar[Calendar.HOUR_OF_DAY]
        val minute = myCalendar[Calendar.MINUTE]

        // On confirm, only hour and minute replace those of the stored start time (or now), so the
        // date and seconds are kept, and the result is written back to the shared record.
        TimePickerDialog(
            requireContext(),
            { _, hourOfDay, minuteOfHour ->
                myCalendar.time =
                    WorkoutDayWiseRepository.dayWiseWrap?.workoutDayWise?.start_time?.toDate()
                        ?: Date()
                myCalendar[Calendar.HOUR_OF_DAY] = hourOfDay
                myCalendar[Calendar.MINUTE] = minuteOfHour


                WorkoutDayWiseRepository.dayWiseWrap?.workoutDayWise?.start_time =
                    Timestamp(myCalendar.time)

                workoutStartTimeValue.setText(
                    DateHelper.formatWithLocale(
                        timeFormat,
                        myCalendar.time,
                        Locale.getDefault()
                    )
                )
            },
            hour,
            minute,
            false
        ).show()
    }

    /**
     * The picker opens on today; on confirm, year, month and day replace those of the stored start
     * time, so the time of day is kept.
     */
    private fun openDateCalender() {
        val myCalendar = Calendar.getInstance()
        val date =
            DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                myCalendar.time =
                    WorkoutDayWiseRepository.dayWiseWrap?.workoutDayWise?.start_time?.toDate()
                        ?: Date()
                myCalendar[Calendar.YEAR] = year
                myCalendar[Calendar.MONTH] = monthOfYear
                myCalendar[Calendar.DAY_OF_MONTH] = dayOfMonth

                WorkoutDayWiseRepository.dayWiseWrap?.workoutDayWise?.start_time =
                    Timestamp(
                        myCalendar.time
                    )

                workoutDateValue.setText(
                    DateHelper.formatWithLocale(
                        "dd MMM yyyy",
                        myCalendar.time,
                        Locale.getDefault()
                    )
                )

            }
        val dialog = DatePickerDialog(
            requireContext(),
            date,
            myCalendar[Calendar.YEAR],
            myCalendar[Calendar.MONTH],
            myCalendar[Calendar.DAY_OF_MONTH]
        )

        // Future dates cannot be picked; the limit is taken when the dialog opens.
        dialog.datePicker.maxDate = System.currentTimeMillis()
        dialog.show()
    }

    /**
     * Opens the wheel dialog with the labels from durationArray; the choice comes back through
     * onItemSelected.
     */
    private fun openDurationDialog() {
        val workoutDuration = WheelViewDialog.newInstance()
        workoutDuration.setItems(getDurationList())
        workoutDuration.setItemListener(this)
        workoutDuration.setTitle(getString(R.string.duration))
        workoutDuration.show(parentFragmentManager, WheelViewDialog::class.java.simpleName)
    }

    private fun getDurationList(): List<String> {
        return resources.getStringArray(R.array.durationArray).toList()
    }

    /**
     * Must stay in the same order and length as durationArray, because one wheel position indexes
     * both arrays.
     */
    private fun getDurationValueList(): List<Int> {
        return resources.getIntArray(R.array.durationValues).toList()
    }

    // Index of the entry equal to value; at the first larger entry, that index if it lies
    // more than 2.5 above value, otherwise the previous index
    private fun findClosestIndex(value: Double, list: List<Int>): Int {
        for (index in list.indices) {
            if (list[index].toDouble() == value) {
                return index
            }
            if (list[index] > value) {
                return if (list[index] - 2.5 > value) index else max(0, index - 1)
            }
        }
        return 0
    }

    /**
     * Shows the label for the chosen row and stores its minute value as seconds, so 45 becomes
     * 2700.
     */
    override fun onItemSelected(position: Int) {
        workoutDurationValue.text = getDurationList()[position]
        workoutDuration = getDurationValueList()[position] * 60
    }

    /**
     * Reads the metric fields, checks the heart-rate values against each other, submits them and
     * leaves the screen; any failed check shows a toast and returns without saving.
     */
    private fun markWorkoutAsComplete() {

        val calories = requireView().findViewById<View>(ViewIds.layoutCalories)
            .findViewById<AppCompatEditText>(ViewIds.valueFieldId).text.toString()
        // Calories are converted with toSafeInt, while heart-rate fields use -1 to mark empty or
        // unparsable text.
        val calInt = NumberUtils.toSafeInt(calories)


        var minHr = requireView().findViewById<View>(ViewIds.layoutMinHr)
            .findViewById<AppCompatEditText>(ViewIds.valueFieldId).text.toString()
        val minHrInt = NumberUtils.toIntOrDefault(minHr, -1)

        var maxHr = requireView().findViewById<View>(ViewIds.layoutMaxHr)
            .findViewById<AppCompatEditText>(ViewIds.valueFieldId).text.toString()
        val maxHrVal = NumberUtils.toIntOrDefault(maxHr, -1)

        var avgHr = requireView().findViewById<View>(ViewIds.layoutAvgHr)
            .findViewById<AppCompatEditText>(ViewIds.valueFieldId).text.toString()
        val avgHrInt = NumberUtils.toIntOrDefault(avgHr, -1)

        // Checks, in order: min and max must both be present or both absent; with both present, a
        // given average must lie between them; with no average, min must not exceed max. For
        // example min 90, max 150, avg 80 fails on the min toast.
        when {
            (maxHrVal == -1) xor (minHrInt == -1) -> {
                requireContext().showShortToast(getString(R.string.no_min_hr))
                return
            }
            // When both min and max are absent, this branch is skipped, so an average on its own
            // passes without checks.
            minHrInt > -1 -> {
                when {
                    avgHrInt > -1 -> {
                        if (avgHrInt < minHrInt) {
                            requireContext().showShortToast(getString(R.string.min_hr_toast))
                            return
                        } else if (avgHrInt > maxHrVal) {
                            requireContext().showShortToast(getString(R.string.max_hr_toast))
                            return
                        }
                    }
                    minHrInt > maxHrVal -> {
                        requireContext().showShortToast(getString(R.string.no_avg_max_hr_toast))
                        return
                    }
                }
            }
        }

        // The -1 markers become null for the heart rates; the workout type falls back to an empty
        // string when the argument is missing.
        markCompleteViewModel.markWorkoutComplete(
            workoutDuration ?: 0,
            feedBackSelected,
            workoutDetailViewModel.getTotalDuration(),
            calInt,
            minHrInt.takeIf { it != -1 },
            maxHrVal.takeIf { it != -1 },
            avgHrInt.takeIf { it != -1 },
            requireArguments().getString("WorkoutType") ?: ""
        )

        // Leaves the screen right after the call, without waiting for any result from the view
        // model.
        activity?.onBackPressed()
    }

    /**
     * Each feedback handler sets one ordinal and marks its row black with a check icon, and shows
     * the other two in the secondary colour with a ring, so the three stay mutually exclusive.
     */
    private fun workoutFeedbackEasyClick() {
        feedBackSelected = DifficultyRating.EASY.ordinal
        workoutFeedbackEasy.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
        workoutFeedbackRight.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.concat_text_color
            )
        )
        workoutFeedbackHard.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.concat_text_color
            )
        )

        workoutFeedbackEasy.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            R.drawable.ic_check_select,
            0
        )
        workoutFeedbackRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_ring, 0)
        workoutFeedbackHard.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_ring, 0)
    }

    private fun workoutFeedbackHardClick() {
        feedBackSelected = DifficultyRating.HARD.ordinal
        workoutFeedbackHard.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
        workoutFeedbackRight.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.concat_text_color
            )
        )
        workoutFeedbackEasy.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.concat_text_color
            )
        )

        workoutFeedbackHard.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_select, 0)
        workoutFeedbackEasy.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_ring, 0)
        workoutFeedbackRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_ring, 0)
    }

    private fun workoutFeedbackJustRightClick() {
        feedBackSelected = DifficultyRating.JUST_RIGHT.ordinal
        workoutFeedbackRight.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
        workoutFeedbackEasy.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.concat_text_color
            )
        )
        workoutFeedbackHard.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.concat_text_color
            )
        )

        workoutFeedbackRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_select, 0)
        workoutFeedbackEasy.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_ring, 0)
        workoutFeedbackHard.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_ring, 0)
    }

    /**
     * Resets the shared detail view model whenever this fragment detaches, whether the workout was
     * submitted or not.
     */
    override fun onDetach() {
        super.onDetach()
        workoutDetailViewModel.reset()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
