/*
 * Shows one week of bookable session days in a list and keeps a single chosen slot across those
 * days. viewInitialization has to run first: it builds the adapter, reads the week passed in by
 * newInstance into mStartDate and only then starts observing the view model. Day cells arrive
 * through showSlots and go to the adapter. The DayListener callbacks store the chosen slot in
 * sessionViewModel, clear the previous day's selection when the choice moves to another day, and
 * set the shared enabled state.
 */
package com.seltafen.fitness.ui.livesession.booksession

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.seltafen.base.helper.DateHelper
import com.seltafen.base.utils.ViewUtils.setVisible as toggleVisibility
import app.data.SingleEvent
import com.seltafen.fitness.ui.livesession.adapter.DayAdapter
import com.seltafen.fitness.ui.livesession.adapter.DayAdapter.DayListener
import app.workout.model.DaySlotsCell as BookSessionDayCell
import app.workout.model.WeekData as BookSessionWeekCell
import app.workout.model.SlotCell
import app.home.ui.AvailabilityBaseFragment
import com.pdora.app.R
import kotlinx.android.synthetic.main.fragment_book_session_week.*

class BookSessionWeekFragment : AvailabilityBaseFragment(), DayListener {

    // Stays null until viewInitialization runs, so safe-call uses before that do nothing.
    private var adapter: DayAdapter? = null

    companion object {
        /**
         * The week travels in the arguments Bundle under "week_data", so it is still there when
         * the framework recreates the fragment.
         */
        fun newInstance(weekData: BookSessionWeekCell) =
            BookSessionWeekFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("week_data", weekData)
                }
            }
    }

    override fun getLayoutRes() = R.layout.fragment_book_session_week

    override fun viewInitialization(view: View) {
        super.viewInitialization(view)
        adapter = DayAdapter(this)
        rvSessions.apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            // The qualified this is required because inside apply a bare adapter would mean the
            // RecyclerView's own property.
            adapter = this@BookSessionWeekFragment.adapter
        }
        // The fragment must be created through newInstance, because the cast fails when the
        // arguments or the "week_data" entry are absent.
        val weekData = arguments?.getSerializable("week_data") as BookSessionWeekCell
        mStartDate = weekData.startDate
        observeViewModel()
    }

    override fun onResume() {
        super.onResume()
        // Returning to the fragment redraws every row and refreshes the week count for this week's
        // start date.
        adapter?.notifyDataSetChanged()
        sessionViewModel.updateWeekCount(mStartDate)
    }

    override fun showSlots(sessions: List<BookSessionDayCell>) {
        viewModel.loadingState.postValue(SingleEvent(Pair(false, false)))
        toggleVisibility(sessions.isEmpty(), grp_empty)
        toggleVisibility(sessions.isNotEmpty(), recycler_view)
        adapter?.setData(sessions)
    }

    override fun onSlotSelected(slot: SlotCell?) {
        if (slot == null) return
        // The previous selection is read before it is overwritten, because the day comparison
        // below needs it.
        val selectedSlot = sessionViewModel.getSelectedCell()
        sessionViewModel.setSelectedCell(slot)

        // A slot on another day was picked: clear the selection on the previous day
        if (selectedSlot != null &&
            !DateHelper.isSameDate(
                DateHelper.formatDate(
                    selectedSlot.date.time,
                    "yyyy-MM-dd"
                ) ?: "",
                DateHelper.formatDate(
                    slot.date.time,
                    "yyyy-MM-dd"
                ) ?: "", "yyyy-MM-dd"
            )
        ) {
            (adapter?.getItems() ?: listOf()).forEach { cell ->
                val dayGroup = cell as BookSessionDayCell
                // Day cells hold their date as a "yyyyMMdd" string, so the previous selection is
                // formatted the same way before comparing; a null format result compares as "".
                if (DateHelper.isSameDate(
                        dayGroup.date,
                        DateHelper.formatDate(
                            selectedSlot.date.time,
                            "yyyyMMdd"
                        ) ?: "", "yyyyMMdd"
                    )
                ) {
                    // Every slot of the previous day is unselected, then only that row is redrawn
                    // at its current adapter index.
                    dayGroup.slots.forEach {
                        it.isSelected = false
                    }
                    adapter?.getItems()?.indexOf(cell)?.let {
                        adapter?.notifyItemChanged(it)
                    }
                }
            }
        }
    }

    override fun onSlotChecked(selectedValue: SlotCell, isSelected: Boolean) {
        val selectedSlot = sessionViewModel.getSelectedCell()
        // With no stored selection yet, the enabled state is always set to true.
        if (selectedSlot == null) {
            sessionViewModel.getEnabledState().setValue(true)
            return
        }
        // For example, if Monday 10:00 is stored, checking another Monday slot makes enabled
        // follow isSelected, while checking a Tuesday slot sets it to true.
        if (DateHelper.isSameDay(
                selectedSlot.date.time,
                selectedValue.date.time
            )
        ) {
            sessionViewModel.getEnabledState().setValue(isSelected)
        } else {
            sessionViewModel.getEnabledState().setValue(true)
        }
    }

    override fun showError(errorMessage: String) {
        showLongToast(errorMessage)
    }

    override fun setLoadingState(isLoading: Boolean) {
        // GONE removes the loader from layout instead of just hiding it.
        loader.visibility = if (isLoading) View.VISIBLE else View.GONE
    }
}
