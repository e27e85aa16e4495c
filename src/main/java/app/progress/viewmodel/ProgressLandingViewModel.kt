/*
 * Builds the landing screen's progress cells once two independent loads have both finished. One
 * load starts at construction: a coroutine fetches the aggregate data and loads the earliest and
 * latest check-ins, and once both of those are present a comparison model is built. The other load
 * is the measurements LiveData. Whichever of the two finishes second calls createProgressList,
 * which fills progressItems on Dispatchers.Default and posts it through progressList. Later
 * emissions from any of these sources rebuild the list again.
 */
package app.progress.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import app.adapter.item.Cell
import app.checkin.CheckInManager
import app.checkin.ComparisonDataModel as ComparisonState
import app.checkin.model.ComparePhotosModel
import app.tracker.CheckInConverter
import app.tracker.MeasurementType as MetricType
import app.tracker.ProgressViewType
import app.core.viewmodel.BaseViewModel
import app.data.Resource
import app.measurement.compare.cell.ComparePhotoCell
import app.measurement.compare.cell.ProgressDetailMeasurementCell
import app.sync.model.MeasurementAggregateSubmission as MeasurementAggregate
import app.repository.CheckInRepository as AggregatesRepository
import app.repository.PlanRepository
import com.seltafen.base.helper.DateHelper
import com.seltafen.fitbud.data.CheckIn
import com.seltafen.fitbud.toberemoved.DataSingletonHolder
import com.google.firebase.firestore.DocumentReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ProgressLandingViewModel(app: Application) : BaseViewModel(app) {

    /**
     * This and rightCheckInData are set by separate observers; each observer checks isInitialized
     * on the other to know when both check-ins have arrived.
     */
    private lateinit var leftCheckInData: CheckIn
    private lateinit var rightCheckInData: CheckIn
    /**
     * Its isInitialized state marks the comparison as ready for observeMeasurements;
     * prepareComparisonData assigns it.
     */
    private lateinit var comparisonDataModel: ComparisonState
    private val metricTypes = listOf(MetricType.WEIGHT, MetricType.WAIST, MetricType.BODY_FAT)
    private val dataRepository = DataSingletonHolder.getInstance()
    /**
     * Read once at construction, so a plan change afterwards is not seen by prepareComparisonData.
     */
    private val planHolder = PlanRepository.getCurrentPlan()
    /**
     * The posted list is this same instance, cleared and refilled on every rebuild.
     */
    private val progressItems = arrayListOf<Cell>()
    val progressList = MediatorLiveData<List<Cell>?>()
    /**
     * Enum declaration order sets the order of the cells; types other than MEASUREMENT and
     * COMPARE_PHOTOS add nothing.
     */
    private val progressViewTypes: List<ProgressViewType> = ProgressViewType.values().toList()
    /**
     * Only the "measurements" key is ever written, and its presence serves as the ready flag for
     * that source.
     */
    private val sources = HashMap<String, ProgressDataResource>()

    // counts finished loads; the progress list is built once the comparison and measurements are both ready
    private var loadedCount = 0

    /**
     * The aggregate fetch runs in a coroutine, while the measurements source is registered at
     * once, so either side may finish first.
     */
    init {
        loadAggregateData()
        observeMeasurements()
    }

    /**
     * The list is cleared on the calling thread, but the cells are added later on a background
     * dispatcher, so postValue is required.
     */
    private fun createProgressList() {
        progressItems.clear()
        launch(Dispatchers.Default) {
            for (types in progressViewTypes) {
                when (types) {
                    ProgressViewType.MEASUREMENT -> {
                        progressItems.add(createEmptyMeasurementCard())
                    }
                    ProgressViewType.COMPARE_PHOTOS -> {
                        // photosMap is the empty map set in prepareComparisonData, so this cell
                        // starts with no photos.
                        progressItems.add(ComparePhotoCell(comparisonDataModel.photosMap))
                    }
                    else -> {}
                }
            }
            progressList.postValue(progressItems)
        }
    }

    private fun loadCheckIns(firstDate: DocumentReference?, lastDate: DocumentReference?) {
        // If either reference is null, no check-ins load, the comparison is never built and
        // progressList never gets a value.
        if (firstDate != null && lastDate != null) {
            var loadedObservers = 0
            progressList.addSource(
                dataRepository.getCheckInLiveData(firstDate),
                object : Observer<Resource<CheckIn>> {
                    override fun onChanged(resource: Resource<CheckIn>) {
                        // Every later successful emission replaces the stored check-in and, once
                        // both exist, rebuilds the comparison and possibly the list.
                        if (resource.isSuccessful && resource.data != null) {
                            leftCheckInData = resource.data!!
                            loadedObservers++
                            if (::rightCheckInData.isInitialized) prepareComparisonData()
                        }
                    }
                })
            progressList.addSource(
                dataRepository.getCheckInLiveData(lastDate),
                object : Observer<Resource<CheckIn>> {
                    override fun onChanged(resource: Resource<CheckIn>) {
                        if (resource.isSuccessful && resource.data != null) {
                            rightCheckInData = resource.data!!
                            loadedObservers++
                            if (::leftCheckInData.isInitialized) prepareComparisonData()
                        }
                    }
                })
        }
    }

    private fun loadAggregateData() {
        viewModelScope.launch {
            val aggregateResource = dataRepository.getCheckInAggregateData(refresh = true)
            if (aggregateResource.isSuccessful) {
                val aggregates = aggregateResource.data
                val allDates = aggregates?.data?.keys?.toMutableList()
                // Plain string sort, so index 0 and the last index hold the smallest and largest
                // keys.
                allDates?.sort()

                // At least two dates are needed; with zero or one, the comparison and the progress
                // list are never created.
                if (allDates != null && allDates.size > 1) {
                    loadCheckIns(
                        firstDate = CheckInConverter.toDocument(aggregates?.data?.get(allDates[0])),
                        lastDate = CheckInConverter.toDocument(aggregates?.data?.get(allDates[allDates.size - 1]))
                    )
                }
            }
        }
    }

    private fun prepareComparisonData() {
        val firstCheckIn = leftCheckInData
        val secondCheckIn = rightCheckInData
        // Null when there is no current plan or start date; the tag-based week labels below get
        // the raw start date instead.
        val planStartDate = planHolder?.plan?.startDate?.let { plan ->
            DateHelper.convertDate("yyyyMMdd", "dd MMM yyyy", plan)
        }
        val startDate = planHolder?.plan?.startDate

        val firstCheckInDate = DateHelper.convertDate("yyyyMMdd", "dd MMM yyyy", firstCheckIn.date)
        CheckInManager.daysBetween(firstCheckInDate, planStartDate, "dd MMM yyyy").toInt()
        val secondCheckInDate = DateHelper.convertDate("yyyyMMdd", "dd MMM yyyy", secondCheckIn.date)
        CheckInManager.daysBetween(secondCheckInDate, planStartDate, "dd MMM yyyy").toInt()

        val startingWeek = CheckInManager.getWeekOrDayLabel(
            startDate = startDate, selectedCheckInDate = firstCheckIn.tag
        )

        val endingWeek = CheckInManager.getWeekOrDayLabel(
            startDate = startDate, selectedCheckInDate = secondCheckIn.tag
        )


        // Starts empty; nothing in this method adds entries to it.
        val photoComparison = hashMapOf<String, ComparePhotosModel>()

        comparisonDataModel = ComparisonState(
            measurementList = emptyList(),
            photosMap = photoComparison
        )

        // Builds the list only if measurements already arrived; otherwise the measurements
        // observer builds it when it sees comparisonDataModel initialized.
        loadedCount++
        if (sources.containsKey("measurements")) createProgressList()
    }

    private fun observeMeasurements() {
        // Skips registration once a list has been posted.
        if (progressList.value != null) return
        progressList.addSource(
            AggregatesRepository.measurements as LiveData<Resource<MeasurementAggregate>>,
            object : Observer<Resource<MeasurementAggregate>> {
                override fun onChanged(resource: Resource<MeasurementAggregate>) {
                    if (resource.isSuccessful) {
                        sources["measurements"] = ProgressDataResource(
                            ProgressSource.MEASUREMENT_PROGRESS, resource
                        )
                        // Builds the list only once the comparison exists; otherwise
                        // prepareComparisonData builds it later.
                        loadedCount++
                        if (::comparisonDataModel.isInitialized) createProgressList()
                    }
                }
            })
    }

    private fun createEmptyMeasurementCard(): ProgressDetailMeasurementCell {
        return ProgressDetailMeasurementCell(measurementProgress = arrayListOf())
    }
}
