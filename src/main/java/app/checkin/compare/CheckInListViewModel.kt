/*
 * Turns the user's check-ins into list cells: an optional header for a due check-in, followed by
 * one detail cell per stored check-in. getCheckInCells creates the mediator that receives results,
 * loads check-ins from CheckInItemRepository and calls buildCells on each successful update. The
 * init block also rebuilds the cells when the active plan changes, but only once check-ins have
 * been loaded, so checkInLiveData is always set before buildCells posts to it. Position-based
 * getters read the last built cells list.
 */
package app.checkin.compare

import android.app.Application
import androidx.lifecycle.MediatorLiveData
import app.adapter.item.Cell
import app.checkin.CheckInManager
import app.checkin.cell.CheckInDetailCell
import app.checkin.cell.CheckInHeaderCell
import app.checkin.model.CheckInDetailModel
import app.checkin.model.CheckInHeaderModel
import app.checkin.model.PhotoModel
import app.core.viewmodel.BaseViewModel
import app.repository.CheckInItemRepository
import app.repository.PlanRepository
import app.repository.TrainerRepository
import app.repository.UserRepository
import com.seltafen.base.helper.DateHelper
import com.seltafen.fitbud.data.CheckIn
import com.seltafen.fitbud.data.PlanState

class CheckInListViewModel(private val app: Application) : BaseViewModel(app) {

    /**
     * Only used to keep the plan source attached; its own value is never set here, and rebuilt
     * cells go to the mediator returned by getCheckInCells.
     */
    val cellsLiveData = MediatorLiveData<List<Cell>>()

    private lateinit var checkInLiveData: MediatorLiveData<List<Cell>>
    var checkIns = ArrayList<CheckIn>()
    private val cells: MutableList<Cell> = ArrayList()

    init {
        PlanRepository.loadActivePlan()?.let {
            cellsLiveData.addSource(it) {
                if (checkIns.size > 0) {
                    buildCells(checkIns)
                }
            }
        }
    }

    private fun buildCells(serverCheckIns: List<CheckIn>?) {
        // Locked because builds can start from both the plan source and the check-in source, and
        // both rebuild the shared cells list.
        synchronized(this) {
            val startDate = PlanRepository.getCurrentPlan()?.plan?.startDate
            cells.clear()
            val resolvedCheckIns = serverCheckIns
            // Plan details are passed to state resolution only while the user's plan status is
            // Activated; otherwise null is passed.
            val activePlan = if (isPlanActivated()) PlanRepository.getCurrentPlan()?.plan else null
            val checkInConfig =
                TrainerRepository.getCurrentTrainer()?.trainer?.checkInConfig
            val newState = CheckInManager.resolveCheckInState(app, activePlan, resolvedCheckIns, checkinConfig = checkInConfig)
            // Whether a header cell leads the list, which shifts every detail cell down one
            // position.
            val hasNewCheckIn = newState != null
            if (newState != null) {
                val subTitle = CheckInManager.getWeekOrDayLabel(startDate, newState?.targetTag)
                // The tag "00000000" is replaced by today's date before it is formatted for
                // display.
                val date = if (newState.targetTag == "00000000")
                    DateHelper.getCurrentDate("yyyyMMdd")
                else newState.targetTag
                val title = subTitle
                val subtitle =
                    DateHelper.convertDateFormat("yyyyMMdd", "dd MMM yyyy", date)
                val headerModel =
                    CheckInHeaderModel(
                        title,
                        subtitle,
                        newState,
                        serverCheckIns == null || serverCheckIns.size != 0
                    )
                cells.add(
                    CheckInHeaderCell(headerModel)
                )
            }

            if (resolvedCheckIns != null) {
                for (i in resolvedCheckIns.indices) {
                    val current = resolvedCheckIns[i]
                    var date = current.date
                    if (date == "00000000") {
                        date = DateHelper.getCurrentDate("yyyyMMdd")
                    }
                    val displayDate =
                        if (date != null) DateHelper.convertDateFormat("yyyyMMdd", "dd MMM yyyy", date) else null
                    val model =
                        CheckInDetailModel(
                            CheckInManager.getWeekOrDayLabel(
                                startDate,
                                current.tag
                            ),
                            displayDate,
                            CheckInManager.buildPhotoItems(current.date, current.photos),
                            CheckInManager.toMeasurementItems(current.measurements),
                            i != resolvedCheckIns.size - 1,
                            hasNewCheckIn || i != 0,
                            current,
                            i == 0
                        )
                    cells.add(
                        CheckInDetailCell(model)
                    )
                }
            }


            // Posts the shared cells list itself, which the next build clears and refills.
            checkInLiveData.postValue(cells)
        }
    }

    private fun isPlanActivated(): Boolean {
        val userPlanState = UserRepository.getCurrentUser()?.user?.current_plan_status
        return userPlanState == PlanState.Activated.value
    }

    /**
     * Must be called before results are expected; it creates the mediator that buildCells posts to
     * and replaces checkIns with each successful load.
     */
    fun getCheckInCells(): MediatorLiveData<List<Cell>> {
        this.checkInLiveData = MediatorLiveData()
        this.checkInLiveData.addSource(
            CheckInItemRepository.getCheckIns()
        ) {
            if (it.isSuccessful) {
                checkIns = ArrayList()
                it.data?.forEach { item ->
                    checkIns.add(item.checkIn)
                }
                buildCells(checkIns)
            }
        }
        return this.checkInLiveData
    }

    /**
     * Returns null when pos is past the end; otherwise the cell at pos must be a detail cell, or
     * the cast throws ClassCastException.
     */
    fun getCheckInHeader(pos: Int): CheckInDetailModel? {
        if (cells.size > pos) {
            val item = cells[pos]
            return (item as CheckInDetailCell).checkInDetail
        }
        return null
    }

    fun getGender(): String {
        val profile = UserRepository.requireCurrentUser().user.profile
        // Empty string when the profile or gender is missing.
        return profile?.gender ?: ""
    }

    /**
     * Collects only photos whose photoData is present; out-of-range positions yield an empty list.
     */
    fun getPhotos(pos: Int): List<PhotoModel> {
        val items = ArrayList<PhotoModel>()
        if (cells.size > pos) {
            val item = cells[pos]
            (item as CheckInDetailCell).checkInDetail?.photos?.forEach {
                if (it?.photoData != null)
                    items.add(it)
            }
        }
        return items
    }
}
