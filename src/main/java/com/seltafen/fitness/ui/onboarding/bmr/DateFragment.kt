/*
 * One onboarding step that shows a single date, lets the user change it with a DatePickerDialog
 * and saves it as a yyyyMMdd string. The view setup loads the step's data model by index, seeds
 * the shared calendar from the stored value or a default, and displays it. The picker callback
 * writes into the calendar, and updateDisplayedDate copies it into selectedTime, which both
 * formatters read. submitDate then saves the value and notifies the host activity, which must
 * implement both listener interfaces that the code casts it to.
 */
package com.seltafen.fitness.ui.onboarding.bmr

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import app.ui.fragment.SubItemFragment
import app.util.setSafeOnClickListener
import app.zalretec.viewmodel.OnBoardingViewModel.OnBoardingDataModel
import com.seltafen.base.helper.DateHelper
import com.seltafen.base.helper.KeyboardHelper
import com.seltafen.fitbud.data.QuestionType
import com.seltafen.fitbud.data.SUBTYPES
import com.pdora.app.R.id as ViewIds
import com.pdora.app.R
import app.listener.OnDataSelectedListener as OnDataSelected
import app.listener.OnDataUpdatedListener as OnDataUpdated
import java.util.Calendar
import java.util.Date
import java.util.Locale

class DateFragment : SubItemFragment() {

    /**
     * This is null only when there is no arguments bundle, and in that case dateData is never
     * loaded.
     */
    private var currentFragmentIndex: Int? = 0
    lateinit var dateData: OnBoardingDataModel
    /**
     * This is assigned only in updateDisplayedDate, which viewInitialization calls before any
     * formatter or submitDate can read it.
     */
    private lateinit var selectedTime: Date
    /**
     * It is cleared on each submit, so it holds exactly one date when saved.
     */
    private val selectedValues = ArrayList<String>()
    private val calendar = Calendar.getInstance()

    companion object {
        fun newInstance(currentFragmentIndex: Int): DateFragment {
            return DateFragment().apply {
                arguments = Bundle().apply {
                    putInt("currentFragmentIndex", currentFragmentIndex)
                }
            }
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_date
    }

    override fun viewInitialization(view: View) {
        super.viewInitialization(view)
        KeyboardHelper.hideKeyboard(activity)
        this@DateFragment.currentFragmentIndex = arguments?.getInt("currentFragmentIndex", 0)
        currentFragmentIndex?.let { dateData = getSubItem(it) }

        val tvHeader = requireView().findViewById<AppCompatTextView>(ViewIds.tvHeader)
        tvHeader.text = dateData.title

        // The stored value uses the same yyyyMMdd pattern that formatDateForStorage writes.
        resolveInitialDate(dateData)?.let {
            calendar.time = DateHelper.parseDate(it, "yyyyMMdd")
        }
        updateDisplayedDate()

        requireView().findViewById<LinearLayout>(ViewIds.layout_date).setSafeOnClickListener {
            openDateCalender()
        }
        (activity as OnDataSelected).onDataSelected(true)
    }

    private fun formatDisplayDate(): String {
        return DateHelper.formatDate("dd MMM yyyy", selectedTime, Locale.getDefault())
    }

    private fun formatDateForStorage(): String {
        // Storage uses Locale.US so the saved string has the same digits on any device. The
        // display string uses the default locale for month names.
        return DateHelper.formatDate("yyyyMMdd", selectedTime, Locale.US)
    }

    // Stored value if present, otherwise 1 Jan 2000 for a date of birth and today for anything else
    private fun resolveInitialDate(dateData: OnBoardingDataModel): String? {
        return if (dateData.subType == SUBTYPES.DOB.value) {
            if (dateData.value.isNotEmpty()) {
                dateData.value
            } else {
                // Only the date fields are changed and the current time of day is kept. An empty
                // date of birth becomes "20000101".
                DateHelper.toDateString(Calendar.getInstance().apply {
                    set(Calendar.DATE, 1)
                    set(Calendar.YEAR, 2000)
                    set(Calendar.MONTH, Calendar.JANUARY)
                }.time, "yyyyMMdd")
            }
        } else {
            if (dateData.value.isNotEmpty()) {
                dateData.value
            } else {
                DateHelper.toDateString(Calendar.getInstance().time, "yyyyMMdd")
            }
        }
    }

    private fun updateDisplayedDate() {
        selectedTime = calendar.time
        requireView().findViewById<AppCompatTextView>(ViewIds.tv_display_date).text = formatDisplayDate()
    }

    private fun notifyDataUpdated() {
        (activity as OnDataUpdated).onDataUpdated()
    }

    private fun openDateCalender() {
        val context = context ?: return
        val dateDialog = DatePickerDialog(
            context,
            { _, y, m, d ->
                calendar.set(Calendar.YEAR, y)
                // The picker's zero-based month matches Calendar.MONTH, so it is passed through
                // unchanged.
                calendar.set(Calendar.MONTH, m)
                calendar.set(Calendar.DAY_OF_MONTH, d)
                // Picking a date only updates the display; nothing is saved until submitDate runs.
                updateDisplayedDate()
            },
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )

        // A start date cannot be before now, and a date of birth cannot be after now. Every other
        // question has no limit, and because START_DATE is checked first, a start date is never
        // given a maximum.
        when {
            dateData.type == QuestionType.START_DATE.value -> {
                dateDialog.datePicker.minDate = System.currentTimeMillis()
            }
            dateData.subType != null -> {
                if (dateData.subType == SUBTYPES.DOB.value) dateDialog.datePicker.maxDate =
                    System.currentTimeMillis()
            }
        }
        dateDialog.show()
    }

    fun submitDate() {
        selectedValues.clear()
        val formattedDate = formatDateForStorage()
        when (dateData.type) {
            // A start date skips the profile save but is still recorded as a response below.
            QuestionType.START_DATE.value -> {}
            QuestionType.PROFILE.value -> {
                // A profile question must have a subType, or the !! throws.
                formattedDate.let { viewModel.saveProfileField(dateData.subType!!, formattedDate) }
            }
        }
        selectedValues.add(formattedDate)
        viewModel.saveOnboardingResponse(
            dateData.id,
            selectedValues
        )
        // The activity is notified only after both saves have been requested.
        notifyDataUpdated()
    }

}
