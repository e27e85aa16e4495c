/*
 * Builds a selectable list of a plan's check-in dates so that a before date and an after date can
 * be compared. setDateRange must come first, because it stores both dates and creates the mediator
 * that watches the check-in aggregates. Each successful aggregate update reads the active plan and
 * loads the check-ins between the plan start and the start plus its duration. It then turns the
 * dates that have a tagged check-in into cells, which are posted through getItems. A
 * MediatorLiveData follows its sources only while observed, so this chain runs only while
 * something observes getCheckIns.
 */
package app.checkin.compare

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.adapter.item.Cell
import app.checkin.CheckInManager
import app.checkin.cell.ShareOverlayCell
import app.checkin.model.ShareOverlayModel
import app.core.viewmodel.BaseViewModel
import app.data.Resource
import app.sync.model.AggregateWrap
import app.sync.model.CheckInItem
import app.repository.CheckInRepository as AggregatesRepository
import app.repository.CheckInItemRepository
import app.repository.PlanRepository
import com.seltafen.base.helper.DateHelper
import com.seltafen.fitbud.data.CheckInAggregates
import java.util.Calendar

class CheckInAggregateViewModel(
    app: Application
) : BaseViewModel(app) {
    private val items = MutableLiveData<Resource<List<Cell>>>()
    /**
     * Recreated by every setDateRange call, so observers must fetch it again afterwards; while
     * null, loadCheckIns attaches nothing.
     */
    private var checkInsSource: MediatorLiveData<Resource<List<CheckInItem>>>? = null
    /**
     * The range currently attached to the mediator, kept so that the next load can detach it.
     */
    private var checkInsRange: LiveData<Resource<List<CheckInItem>>>? = null

    private val beforeIndex = MutableLiveData<Int>()
    private val afterIndex = MutableLiveData<Int>()

    private var dateBefore = ""
    private var dateAfter = ""


    /**
     * Reused across builds and returned as is, so the list already posted in items changes when
     * the next build clears it.
     */
    private val entries = mutableListOf<Cell>()

    @Synchronized
    private fun buildItems(
        aggregates: CheckInAggregates?,
        startDate: String,
        list: List<String>?,
        list1: List<String>?
    ): List<Cell> {
        if (aggregates == null) return entries

        entries.clear()

        val finalList = ArrayList<String>()

        // requireNoNulls throws IllegalArgumentException on any null element; only the check
        // matters here, not the returned list.
        list?.requireNoNulls()
        list1?.requireNoNulls()

        // Labels come from the tags and cells from the dates, paired by index. Both lists derive
        // from one filtered date list, so their sizes match. A null label throws through !!.
        list?.forEachIndexed { index, item ->
            finalList.add(CheckInManager.getWeekOrDayLabel(startDate, item)!!)
        }

        list1?.requireNoNulls()
        finalList.requireNoNulls()

        list1?.forEachIndexed { index, item ->
            if (dateAfter == list1[index]) {
                afterIndex.value = index
            }
            if (dateBefore == list1[index]) {
                beforeIndex.value = index
            }

            val model = ShareOverlayModel(
                displayText = finalList[index],
                firestoreKey = null,
                isSelected = (dateBefore == list1[index]) || (dateAfter == list1[index]),
                isEnabled = true,
                date = DateHelper.convertDate("yyyyMMdd","dd MMM yyyy",list1[index])!!
            )
            val cell = ShareOverlayCell(model)

            entries.add(cell)
        }

        return entries
    }

    /**
     * Parses a yyyyMMdd date, adds the days through Calendar so month and year rollovers carry
     * over, and formats it back. A null days returns the same date, giving a one-day range.
     */
    private fun shiftDate(date: String, days: Int?): String {
        val calendar = Calendar.getInstance() // Get current date
        calendar.time = DateHelper.parseDate(date,"yyyyMMdd")
        days?.let {
            calendar.add(Calendar.DATE, it)
        }

        return DateHelper.format(calendar.time,"yyyyMMdd")
    }

    fun getCheckIns(): MediatorLiveData<Resource<List<CheckInItem>>>? {
        return checkInsSource
    }

    fun loadCheckIns(aggregates: CheckInAggregates?, startDate: String, days: Int?) {
        // Detaches the previous range so that results from an earlier load no longer reach the
        // mediator.
        checkInsRange?.let { checkInsSource?.removeSource(it) }
        val range = CheckInItemRepository.getCheckInsFrom(startDate,shiftDate(startDate,days))
        checkInsRange = range
        checkInsSource?.addSource(range,
            object : Observer<Resource<List<CheckInItem>>> {
                override fun onChanged(t: Resource<List<CheckInItem>>?) {

                    if (t!!.isSuccessful) {
                        // the plan's check-in dates in order, each with the tag of its own check-in
                        val tags = t.data.orEmpty().associate { it.checkIn!!.date to it.checkIn?.tag }
                        // The keys are yyyyMMdd strings, so sorting them as text also orders them
                        // by date.
                        val dateList = aggregates?.data?.keys?.filter { tags[it] != null }?.sorted()
                        val weekList = dateList?.map { tags[it]!! }

                        val list = if (dateList == null) null
                        else {
                            buildItems(aggregates,startDate,weekList,dateList)
                        }

                        items.value = Resource(list)
                    }
                }
            })
    }

    fun setDateRange(dateBefore: String, dateAfter: String) {
        checkInsSource = MediatorLiveData<Resource<List<CheckInItem>>>()
            .also {
                this.dateBefore = dateBefore
                this.dateAfter = dateAfter
            }
        // Each aggregate update starts a fresh plan lookup and range load; a failed update sends
        // its error straight to items.
        checkInsSource?.addSource(AggregatesRepository.checkIns as LiveData<Resource<AggregateWrap>>, object: Observer<Resource<AggregateWrap>> {
                override fun onChanged(t: Resource<AggregateWrap>?) {
                    if (t!!.isSuccessful) {
                        loadForPlan(t.data?.getCheckInAggregates())
                    } else {
                        items.value = Resource.Failure(t.error)
                    }
                }
        })
    }

    fun getItems(): LiveData<Resource<List<Cell>>> {
        return items
    }

    fun loadForPlan(aggregates: CheckInAggregates?) {
        val src = PlanRepository.loadActivePlan()
        // The plan's current value is read once, not observed. If the plan has not loaded yet or
        // has no start date, no range is requested.
        src?.let {
            val planWrap = it.value?.data
            val plan = planWrap?.plan

            val startDate = plan?.startDate
            val duration = plan?.planDuration
            startDate?.let {
                loadCheckIns(aggregates,startDate,duration)
            }
        }
    }

    fun getAfterIndex(): LiveData<Int> {
        return afterIndex
    }

    fun getBeforeIndex(): LiveData<Int> {
        return beforeIndex
    }
}
