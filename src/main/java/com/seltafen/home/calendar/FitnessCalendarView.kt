/*
 * Week-paged calendar widget: a horizontal RecyclerView shows seven weekday labels, and a
 * ViewPager shows one WeekPagerAdapter page per week. setCalendarData must run first, because it
 * sets startDate and pagerAdapter; until then selectDate, selectWeekPage and setWeekData do
 * nothing. Day indexes count days from startDate, so a day's page is index / 7 and its slot in the
 * week is index % 7. The selected date is kept as a yyyyMMdd string in CalendarHelper, and the
 * listener hears of a selection only when that string changes.
 */
package com.seltafen.home.calendar

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.data.AppEventBus
import app.util.CalendarHelper
import app.checkin.CheckInManager
import app.common.home.R
import com.seltafen.base.helper.DateHelper
import com.seltafen.home.calendar.adapter.WeekPagerAdapter
import com.seltafen.home.calendar.adapter.WeekdayAdapter
import com.seltafen.home.calendar.fragment.CalendarFragment
import kotlinx.android.synthetic.main.c_fitness_calendar.view.*
import org.greenrobot.eventbus.Subscribe
import java.util.Calendar
import java.util.Date
import java.util.Locale

class FitnessCalendarView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs),
    DateSelectionListener {

    private val headerAdapter: WeekdayAdapter
    /**
     * One seventh of the screen width in pixels; it stays 0 when the context is not an
     * AppCompatActivity.
     */
    private var dayWidth: Int = 0
    private var pagerAdapter: WeekPagerAdapter? = null
    private var calendarEventListener: CalendarEventListener? = null
    /**
     * Date of day index 0; null until setCalendarData.
     */
    private var startDate: Date? = null
    /**
     * When false, the next onPageSelected skips auto-selection. It starts false, and selectDate
     * clears it before changing the page itself.
     */
    private var pageSelectEnabled = false
    /**
     * Previously selected page, used to detect a move to an earlier week.
     */
    private var lastPage = 0

    /**
     * Inflation must come before any use of rv_day or vp_calendar, and initDayWidth must run
     * before the header adapter is built with dayWidth.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.c_fitness_calendar, this, true)
        initDayWidth()
        rv_day.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        setupPageListener()
        headerAdapter = WeekdayAdapter(dayWidth)
        rv_day.adapter = headerAdapter
        AppEventBus.registerSubscriber(this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        AppEventBus.registerSubscriber(this)
    }

    override fun onDetachedFromWindow() {
        AppEventBus.unregisterSubscriber(this)
        super.onDetachedFromWindow()
    }

    private fun initDayWidth() {
        if (context is AppCompatActivity) {
            val metrics = DisplayMetrics()
            (context as Activity).windowManager?.defaultDisplay?.getMetrics(metrics)
            // Integer division, so a 1080 px width gives 154 px per day.
            dayWidth = metrics.widthPixels / 7
        }
    }

    /**
     * Picks the date to select when a week page is shown: today if it falls in that week, the last
     * day when moving backward, otherwise the first day.
     */
    private fun selectWeekPage(page: Int) {
        // Index of the page's first day, so page 2 gives 14.
        val dayIndex = page * 7
        startDate?.run {
            val selectedDate = DateHelper.shiftDate(this, dayIndex)
            val endDate = DateHelper.shiftDate(selectedDate, 6)

            val currentDate = Calendar.getInstance().time
            var dateString: String?
            var selectedDayIndex: Int
            when {
                // If date within week range select date
                (selectedDate.compareTo(currentDate) * currentDate.compareTo(Date(endDate.time + 1000L * 60 * 60 * 24 - 1))) >= 0 -> {
                    dateString = DateHelper.now("yyyyMMdd")
                    val todayIndex = CheckInManager.daysBetween(
                        dateString,
                        DateHelper.stringify(startDate, "yyyyMMdd"),
                        "yyyyMMdd"
                    )
                    // Turns the day count from startDate into a slot from 0 to 6 within the week.
                    selectedDayIndex = (todayIndex - 1) % 7
                }
                // Moving back to an earlier week selects its last day
                lastPage > page -> {
                    dateString = DateHelper.stringify(endDate, "yyyyMMdd")
                    selectedDayIndex = 6
                }
                else -> {
                    dateString = DateHelper.stringify(selectedDate, "yyyyMMdd")
                    // dayIndex is a multiple of 7, so this is always 0, the week's first day.
                    selectedDayIndex = dayIndex % 7
                }

            }
            dateString?.run {
                // Re-selecting the stored date neither stores it again nor notifies.
                if (CalendarHelper.getDatePattern() != this) {
                    CalendarHelper.setDatePattern(this)
                    onDateSelected(selectedDayIndex, this)
                }
            }
            (pagerAdapter?.instantiateItem(vp_calendar, page) as? CalendarFragment)?.updateDotList()
        }
    }

    private fun setupPageListener() {
        vp_calendar.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Weeks are reported 1-based, so position 0 is week 1.
                calendarEventListener?.onWeekChanged(position + 1)
                if (pageSelectEnabled) {
                    selectWeekPage(position)
                }
                // The flag is re-armed after each selection, so only one page change is skipped.
                pageSelectEnabled = true
                // Add delay to load fragment
                postDelayed(object : Runnable {
                    override fun run() {
                        (if (pagerAdapter?.getCachedFragment(position) == null) {
                            pagerAdapter?.instantiateItem(vp_calendar, position) as? CalendarFragment
                        } else {
                            pagerAdapter?.getCachedFragment(position)
                        })?.updateDotList()
                    }
                }, 0L)
                // Updated last, so selectWeekPage above still compared against the previous page.
                lastPage = position
            }
        })
    }

    /**
     * Refreshes dots only when dayIndex's week is the visible page. The seven-entry slice for that
     * week must fit in dayTypes. For example, dayIndex 10 gives page 1 and the slice 7 until 14,
     * which needs at least 14 entries.
     */
    fun setWeekData(dayIndex: Int?, dayTypes: List<Int>?) {
        dayIndex?.run {
            if (vp_calendar.currentItem == this / 7) {
                val startIndex = (this / 7) * 7
                val endIndex = startIndex + 7
                if (startIndex <= (dayTypes?.size ?: 0) && endIndex <= (dayTypes?.size ?: 0)) {
                    //check for current fragment
                    val currentFragment = pagerAdapter?.getCachedFragment(vp_calendar.currentItem)
                    if (currentFragment == null) {
                        (pagerAdapter?.instantiateItem(vp_calendar, vp_calendar.currentItem) as? CalendarFragment)?.updateDotList(
                            dayTypes?.subList(startIndex, endIndex)
                        )
                    } else {
                        currentFragment.updateDotList(dayTypes?.subList(startIndex, endIndex))
                    }
                }
            }
        }
    }

    /**
     * Stores and reports the date at dayIndex, then moves the pager to its week. For example,
     * dayIndex 9 gives page 1 and slot 2.
     */
    fun selectDate(dayIndex: Int) {
        startDate?.run {
            val selectedDate = DateHelper.shiftDate(this, dayIndex)
            val dateString = DateHelper.stringify(
                selectedDate,
                "yyyyMMdd"
            )
            dateString?.run {
                if (CalendarHelper.getDatePattern() != this) {
                    CalendarHelper.setDatePattern(this)
                    onDateSelected(dayIndex % 7, this)
                }
            }
            val currentPageIndex = dayIndex / 7
            if (vp_calendar.currentItem != currentPageIndex) {
                // Stops onPageSelected from replacing this date with its own automatic choice.
                pageSelectEnabled = false
                vp_calendar.setCurrentItem(currentPageIndex, true)
            }
            (pagerAdapter?.instantiateItem(vp_calendar, currentPageIndex) as? CalendarFragment)?.updateDotList()
        }
    }

    fun setCalendarData(
        weekNumber: Int,
        startDate: Date,
        dateCount: Int,
        dayTypes: List<Int>?,
        fm: FragmentManager
    ) {
        // Reaches the listener only if setCalendarEventListener was called earlier.
        calendarEventListener?.onWeekChanged(weekNumber)
        this.startDate = startDate
        // Each call builds a new adapter, replacing any earlier pages.
        pagerAdapter = WeekPagerAdapter(startDate, dateCount, dayTypes, fm)
        vp_calendar.adapter = pagerAdapter

        // Header labels start on startDate's weekday, so the columns line up with each week page's
        // days. Each label is the first three characters of the full day name.
        val weekday = mutableListOf<CalendarDayCell>()
        val calendar = Calendar.getInstance(Locale.getDefault())
        calendar.time = startDate
        repeat(7) {
            weekday.add(
                CalendarDayCell(
                    CalendarDayModel(
                        DateHelper.formatDate(
                            "EEEE",
                            calendar.time
                        ).substring(0, 3)
                    )
                )
            )
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }
        headerAdapter.setData(weekday)
    }

    /**
     * Forwards selections made inside this view to the external listener.
     */
    override fun onDateSelected(index: Int, date: String) {
        calendarEventListener?.onDateSelected(
            index,
            date
        )
    }

    /**
     * The event bus calls this for each ClickDataClass event. It forwards straight to the
     * listener, without the CalendarHelper check that selectDate makes.
     */
    @Subscribe
    fun listenToClickEvent(clickData: ClickDataClass) {
        calendarEventListener?.onDateSelected(
            clickData.index,
            clickData.date
        )
    }

    fun setCalendarEventListener(calendarEventListener: CalendarEventListener) {
        this.calendarEventListener = calendarEventListener
    }
}
