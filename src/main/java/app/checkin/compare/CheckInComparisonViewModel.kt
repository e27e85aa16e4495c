/*
 * Builds a before/after comparison of two check-ins for one user. loadCheckInData reads the
 * check-in aggregate, picks the earliest and latest dates and hands their document references to
 * loadCheckIns. observeLeft and observeRight each watch one check-in document and count deliveries
 * in loadedCount. When the count reaches totalCount, publishComparison builds measurement rows and
 * per-side photo models and posts them on leftData. selectLeftDate and selectRightDate swap one
 * side for another date from the same aggregate, so loadCheckInData must have delivered
 * aggregateResource first.
 */
package app.checkin.compare

import android.app.Application
import android.graphics.Color
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.adapter.item.Cell
import app.checkin.CheckInManager
import app.checkin.ComparisonDataModel as ComparisonState
import app.checkin.cell.MeasurementCardCell
import app.checkin.MeasurementRepository as CheckInConfigStore
import app.checkin.model.ComparePhotosModel
import app.checkin.model.ComparisonValueModel
import app.checkin.model.MeasurementModel
import app.tracker.CheckInConverter
import app.core.viewmodel.BaseViewModel
import app.data.Resource
import app.repository.CheckInRepository
import app.repository.PlanRepository
import app.repository.UserRepository
import app.sync.model.AggregateWrap
import app.units.UnitConfigManager
import com.seltafen.base.helper.DateHelper
import com.seltafen.fitbud.data.CheckIn
import com.seltafen.fitbud.toberemoved.DataSingletonHolder
import com.google.firebase.firestore.DocumentReference
import java.util.Locale
import kotlinx.coroutines.launch

class CheckInComparisonViewModel(app: Application) : BaseViewModel(app) {

    /**
     * Set to true whenever there is nothing to compare: no active plan, a failed or empty
     * aggregate, fewer than two dates, or a failed check-in load.
     */
    val noDataLiveData = MutableLiveData<Boolean>()

    val leftData = MediatorLiveData<ComparisonState>()
    val rightData = MediatorLiveData<ComparisonState>()
    var checkInDataLiveData: MediatorLiveData<ComparisonState>? = null
    public var aggregateResource: Resource<AggregateWrap>? = null

    private val repository = DataSingletonHolder.getInstance()
    private val planData = PlanRepository.getCurrentPlan()
    private val rows = mutableListOf<Cell>()

    private lateinit var leftCheckIn: CheckIn
    private lateinit var rightCheckIn: CheckIn
    private lateinit var leftCheckInLiveData: LiveData<Resource<CheckIn>>
    private lateinit var rightCheckInLiveData: LiveData<Resource<CheckIn>>

    /**
     * loadedCount counts successful check-in deliveries since the last reset, and publishing
     * happens when it equals totalCount, one per side.
     */
    private var totalCount = 2
    private var loadedCount = 0
    /**
     * Earliest date key of the aggregate, in the same yyyyMMdd form as CheckIn.date, so each side
     * can tell whether it shows the first check-in.
     */
    private var selectedDate = ""
    private var dateKeys: MutableList<String>? = null


    /**
     * Reads both lateinit check-ins, so it must only run after each side has delivered at least
     * once, which the loadedCount check guarantees.
     */
    private fun publishComparison() {
        val before = leftCheckIn
        val after = rightCheckIn
        val startDate = planData?.plan?.startDate

        val beforeDate = DateHelper.convertDateFormat("yyyyMMdd", "dd MMM yyyy", before.date)
        // Dates are stored as yyyyMMdd and shown as dd MMM yyyy, so 20240105 becomes 05 Jan 2024;
        // a null conversion falls back to " - " on the after side only.
        var afterDate = DateHelper.convertDateFormat("yyyyMMdd", "dd MMM yyyy", after.date) ?: " - "

        // The earliest check-in gets a week-count label computed from its date; any other check-in
        // gets a label from its tag alone, and both fall back to "Week  - ".
        val before_subTitle = (if (before.date == selectedDate) {
            CheckInManager.getWeekCountLabel(startDate, before.date, before.tag)
        } else {
            CheckInManager.getWeekOrDayLabel(startDate, before.tag)
        }) ?: "Week  - "

        val afterSubTitle =
            (if (after.date == selectedDate) CheckInManager.getWeekCountLabel(startDate, after.date, after.tag)
            else CheckInManager.getWeekOrDayLabel(startDate, after.tag)) ?: "Week  - "

        // Rebuilds the shared rows list in place before it is wrapped in the new ComparisonState.
        buildRows(before, after)

        val photoModelMap = HashMap<String, ComparePhotosModel>()
        photoModelMap["before"] =
            buildSide(before, before_subTitle, beforeDate)
        photoModelMap["after"] = buildSide(after, afterSubTitle, afterDate)

        val compareData = ComparisonState(rows, photoModelMap)
        // The combined result for both sides is posted on leftData only; rightData carries no
        // comparison value here.
        leftData.setValue(compareData)
    }

    private fun buildSide(
        input: CheckIn,
        subTitle: String?,
        date: String?
    ): ComparePhotosModel {
        val photoItems = CheckInManager.buildPhotoItems(input.date, input.photos).toMutableList()
        val measurements = buildMeasurementMap(input)
        // toString on the nullable result turns a null subtitle into the text "null"; callers pass
        // the "Week  - " fallback instead of null.
        val title = subTitle?.toUpperCase(Locale.getDefault()).toString()
        return ComparePhotosModel(title, date, photoItems, measurements)
    }

    /**
     * One MeasurementCardCell per configured measurement tag, in tag order, pairing the left and
     * right values stored under that tag's firestoreKey.
     */
    private fun buildRows(leftCheckIn: CheckIn, rightCheckIn: CheckIn) {
        rows.clear()
        val measurements = CheckInConfigStore.getMeasurementTags()
        val colors = UnitConfigManager.getComparisonColors()
        // Integer step per row; with 4 tags the step is 25, so row 0 asks for 75 on the left and
        // 100 on the right, and each later row adds 25 to both.
        var opacityPercentage = 100 / measurements.size
        for (i in measurements.indices) {
            rows.add(
                MeasurementCardCell(
                    ComparisonValueModel(
                        measurements[i].firestoreKey,
                        measurements[i].displayName,
                        leftCheckIn.measurements?.get(measurements[i].firestoreKey),
                        rightCheckIn.measurements?.get(measurements[i].firestoreKey),
                        measurements[i].unitType,
                        parseColor(colors[0], opacityPercentage * (i + 3)),
                        parseColor(colors[1], opacityPercentage * (i + 4))
                    )
                )
            )
        }
    }

    /**
     * Parses a hex color string; the opacity is formatted but not applied.
     */
    private fun parseColor(hexColor: String, opacityPercentage: Int): Int {
        // Two-digit uppercase hex of the percentage, for example 75 becomes 4B.
        val opacity = String.format("%02X", opacityPercentage)
        return Color.parseColor(hexColor)
    }

    /**
     * Keys the measurement models by firestoreKey; if two models share a key, the later one
     * replaces the earlier.
     */
    private fun buildMeasurementMap(input: CheckIn): HashMap<String, MeasurementModel> {
        val measurementModelMap = HashMap<String, MeasurementModel>()
        val measurements =
            CheckInConfigStore.buildMeasurementTagsWithValues(input.measurements)
        for (i in measurements.indices) {
            measurementModelMap[measurements[i].firestoreKey] = measurements[i]
        }
        return measurementModelMap
    }

    /**
     * The mediator created here only forwards aggregate updates while it has an active observer,
     * so the caller must observe checkInDataLiveData after this call.
     */
    fun loadCheckInData() {

        viewModelScope.launch {
            val resource = UserRepository.requireCurrentUser()
            if (!resource.hasActivePlan()) {
                noDataLiveData.postValue(true)
                return@launch
            }
            // A new mediator is created on every call, so observers attached to an earlier
            // instance stop receiving updates.
            checkInDataLiveData = MediatorLiveData()
            checkInDataLiveData?.addSource(
                CheckInRepository.checkIns as LiveData<Resource<AggregateWrap>>
            ) {
                if (it.isSuccessful) {
                    aggregateResource = it

                    dateKeys = it.data?.getCheckInAggregates()?.data?.keys?.toMutableList()
                    // Keys are yyyyMMdd strings, so a plain string sort is also chronological, and
                    // the first and last keys are the earliest and latest check-ins.
                    dateKeys?.sort()

                    val dateKeysList = dateKeys
                    if (dateKeysList != null) {
                        if (dateKeysList.size > 1) {
                            selectedDate = dateKeysList.get(0)
                            val firstDate =
                                CheckInConverter.toDocument(it.data?.getCheckInAggregates()?.data?.get(dateKeysList.get(0)))

                            val lastCheckIn =
                                it.data?.getCheckInAggregates()?.data?.get(dateKeysList.get(dateKeysList.size - 1))
                            val lastDate = CheckInConverter.toDocument(lastCheckIn)

                            loadCheckIns(firstDate, lastDate)
                        } else if (dateKeysList.size == 1) {
                            // A single check-in still records selectedDate, but nothing can be
                            // compared, so the no-data state is raised.
                            selectedDate = dateKeysList.get(0)
                            noDataLiveData.postValue(true)
                        } else {
                            noDataLiveData.postValue(true)
                        }
                    }

                } else {
                    noDataLiveData.postValue(true)
                }
            }
        }
    }

    /**
     * Takes a display date (dd MMM yyyy), converts it back to the aggregate key and loads that
     * check-in for the left side.
     */
    fun selectLeftDate(date: String?) {
        if (date != null) {
            val leftUrl =
                DateHelper.convertDateFormat("dd MMM yyyy", "yyyyMMdd", date)
            val checkIn = aggregateResource?.data?.getCheckInAggregates()?.data?.get(leftUrl)

            if (leftUrl != null && checkIn != null) {
                // Lowering the count undoes this side's earlier delivery, so the new delivery
                // brings loadedCount back to totalCount and republishes with the other side
                // unchanged.
                loadedCount--
                val ref = CheckInConverter.toDocument(checkIn)!!
                observeLeft(repository.getCheckInLiveData(ref))
            }
        }
    }

    /**
     * Mirror of selectLeftDate for the right side.
     */
    fun selectRightDate(date: String?) {
        if (date != null) {
            val url =
                DateHelper.convertDateFormat("dd MMM yyyy", "yyyyMMdd", date)
            val checkIn = aggregateResource?.data?.getCheckInAggregates()?.data?.get(url)

            if (url != null && checkIn != null) {
                loadedCount--
                val ref = CheckInConverter.toDocument(checkIn)!!
                observeRight(repository.getCheckInLiveData(ref))
            }
        }
    }

    private fun loadCheckIns(
        beforeRef: DocumentReference?,
        afterRef: DocumentReference?
    ) {
        // Resets the counter so the comparison is only published after both new documents have
        // arrived.
        totalCount = 2
        loadedCount = 0
        if (beforeRef == null || afterRef == null) {
            noDataLiveData.postValue(true)
        } else {
            // Detaches sources from any earlier load so old documents stop updating leftData and
            // rightData.
            if (this::leftCheckInLiveData.isInitialized) leftData.removeSource(leftCheckInLiveData)
            if (this::rightCheckInLiveData.isInitialized) rightData.removeSource(rightCheckInLiveData)
            leftCheckInLiveData = repository.getCheckInLiveData(beforeRef)
            rightCheckInLiveData = repository.getCheckInLiveData(afterRef)
            observeLeft(leftCheckInLiveData)
            observeRight(rightCheckInLiveData)
        }
    }

    /**
     * Replaces the left source: the previously tracked LiveData is removed from the mediator
     * before the new one is stored and attached.
     */
    private fun observeLeft(leftData: LiveData<Resource<CheckIn>>) {
        this.leftData.removeSource(leftCheckInLiveData)
        leftCheckInLiveData = leftData
        this.leftData.addSource(
            leftCheckInLiveData
        ) {
            val result = it.data
            when {
                it.isSuccessful && result != null -> {
                    leftCheckIn = result
                    // Every successful emission counts, including a later update to the same
                    // document.
                    loadedCount++
                    if (loadedCount == totalCount) publishComparison()
                }
                else -> {
                    noDataLiveData.postValue(true)
                }
            }
        }
    }

    /**
     * Same pattern as observeLeft, applied to the right check-in and rightData.
     */
    private fun observeRight(rightData: LiveData<Resource<CheckIn>>) {
        this.rightData.removeSource(rightCheckInLiveData)
        rightCheckInLiveData = rightData
        this.rightData.addSource(
            rightCheckInLiveData
        ) {
            val result = it.data
            when {
                it.isSuccessful && result != null -> {
                    rightCheckIn = result
                    loadedCount++
                    if (loadedCount == totalCount) publishComparison()
                }
                else -> {
                    noDataLiveData.postValue(true)
                }
            }
        }
    }

}
