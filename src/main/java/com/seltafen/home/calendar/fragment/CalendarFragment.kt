/*
 * Shows a horizontal strip of day cells built by CalendarViewModel from the CalendarData in the
 * arguments, and keeps one day highlighted. newInstance stores that data under the calendarData
 * key that onViewCreated reads. The fragment passes itself to DayAdapter as the
 * DateSelectionListener. onDateSelected then moves the highlight, posts the choice on AppEventBus
 * and saves it in CalendarHelper.
 */
package com.seltafen.home.calendar.fragment

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seltafen.base.R
import app.adapter.item.Cell
import app.data.AppEventBus
import app.util.CalendarHelper
import com.seltafen.home.R as HomeR
import com.seltafen.home.calendar.CalendarDateCell
import com.seltafen.home.calendar.ClickDataClass as ClickData
import com.seltafen.home.calendar.DateSelectionListener
import com.seltafen.home.calendar.adapter.DayAdapter
import com.seltafen.home.calendar.delegate.DateSelectionData

class CalendarFragment : BaseCalendarFragment(), DateSelectionListener {

    private var calendarData: CalendarData? = null
    private var dotList: List<Int>? = null
    private var adapter: DayAdapter? = null
    private var days: MutableList<CalendarDateCell>? = null

    companion object {
        fun newInstance(
            calendarData: CalendarData
        ): CalendarFragment {
            val fragment = CalendarFragment()
            val bundle = Bundle()
            bundle.putParcelable("calendarData", calendarData)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutRes(): Int = R.layout.calendar_fragment_home

    // Seven days share the screen width
    private fun getDayWidth(): Int {
        // Returns 0 when the context is not an AppCompatActivity. For example, a display 1080
        // pixels wide gives 154 per day, because integer division drops the remainder.
        val activity = context as? AppCompatActivity
        if (activity == null) {
            return 0
        } else {
            val displayMetrics = DisplayMetrics()
            activity.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
            val width = displayMetrics.widthPixels
            return width / 7
        }
    }

    /**
     * A null argument keeps the current dots. Either way all cells are rebuilt, which also resets
     * viewModel.selectedIndex.
     */
    fun updateDotList(dotList:List<Int>?=null) {
        dotList?.let {
            this.dotList = it
            this.calendarData?.dotList=it
        }
        days = viewModel.generateCells(calendarData) as? MutableList<CalendarDateCell>
        days?.let { cells -> adapter?.setData(cells as MutableList<Cell>) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            calendarData = it.getParcelable("calendarData")
            requireView().findViewById<RecyclerView>(HomeR.id.rv_calendar).layoutManager =
                LinearLayoutManager(
                    context, RecyclerView.HORIZONTAL, false
                )
            adapter = DayAdapter(
                getDayWidth(),
                this
            )
            requireView().findViewById<RecyclerView>(HomeR.id.rv_calendar).adapter = adapter

            // Dots passed to updateDotList before the view existed replace the ones read from the
            // Bundle, because calendarData was just re-read from it.
            dotList?.let {
                calendarData?.dotList = it
            }
            days = viewModel.generateCells(calendarData) as? MutableList<CalendarDateCell>
            days?.let { cells -> adapter?.setData(cells as MutableList<Cell>) }
        }
    }

    override fun onDateSelected(index: Int, date: String) {
        // Tapping the already selected day does nothing, and -1 means no day is selected yet. The
        // previous cell is cleared with a DateSelectionData(false) payload before the new one is
        // set.
        if (viewModel.selectedIndex != index) {
            if (viewModel.selectedIndex != -1) {
                days?.get(viewModel.selectedIndex)?.calendarDate?.isSelected = false
                adapter?.notifyItemChanged(
                    viewModel.selectedIndex,
                    DateSelectionData(false)
                )
            }

            days?.get(index)?.calendarDate?.isSelected = true
            viewModel.selectedIndex = index

            adapter?.notifyItemChanged(
                index,
                DateSelectionData(true)
            )
            AppEventBus.instance.postEvent(
                ClickData(
                    index,
                    date
                )
            )
            // Saving the pattern lets generateCells mark this day as selected when the cells are
            // rebuilt.
            CalendarHelper.instance.setDatePattern(date)
        }
    }

}
