/*
 * Builds the progress graph and a list of daily entry cells for one comparison value by combining
 * two LiveData sources: a measurements aggregate keyed by yyyyMMdd strings, and the user session.
 * loadProgress registers both sources on graphData. Each successful emission stores its resource
 * in the sources map and calls createDataModel, which waits until both keys are present. It then
 * sorts the dates, refills the shared points and listItems lists, reads the goal from the session
 * and posts the resulting model.
 */
package app.progress.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import app.adapter.item.Cell
import app.cell.item.DailyEntryCell
import app.checkin.MeasurementRepository as CheckInConfigStore
import app.checkin.model.ComparisonValueModel
import app.tracker.ProgressViewType
import app.core.viewmodel.BaseViewModel
import app.data.Resource
import app.data.model.DailyEntryData
import app.measurement.compare.ComparisonBuilder
import app.measurement.model.GraphEntryModel
import app.measurement.model.ProgressGraphDataModel
import app.sync.model.MeasurementAggregateSubmission as MeasurementAggregate
import app.sync.model.UserSession
import app.sync.model.MeasurementAggregateSubmission as WorkoutItem
import app.progress.R
import app.repository.CheckInRepository as AggregatesRepository
import app.repository.UserRepository
import app.util.NumberUtils
import com.seltafen.base.helper.DateHelper
import com.seltafen.base.utils.DateStringComparator
import com.seltafen.base.utils.NumberFormatter
import com.seltafen.fitbud.toberemoved.DataSingletonHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Locale

class ProgressGraphViewModel(app: Application) : BaseViewModel(app) {
    /**
     * Without this annotation Kotlin would generate a JVM getter named getApplication for this
     * property; the annotation names it graphApplication instead.
     */
    @get:JvmName("graphApplication")
    val application: Application
    private var metricKeys: List<String> = ComparisonBuilder.getDateLabels()
    /**
     * Assigned only in createDataModel after both sources have loaded, so reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var progressGraphDataModel: ProgressGraphDataModel

    /**
     * Also acts as the mediator holding both repository sources, which deliver only while
     * graphData has an active observer; loadProgress treats a null value as not yet set up.
     */
    val graphData = MediatorLiveData<ProgressGraphDataModel>()
    /**
     * Keyed by "measurements" and "user_profiles"; repeat emissions overwrite their entry, so once
     * both have arrived every later emission triggers a rebuild.
     */
    private val sources = HashMap<String, ProgressDataResource>()

    val listItems = mutableListOf<Cell>()
    /**
     * Each posted model holds this same list object as graphValues, so a later rebuild clears and
     * refills the list already handed out.
     */
    val points = mutableListOf<GraphEntryModel>()

    init {
        DataSingletonHolder.getInstance()
        CheckInConfigStore.getMeasurementTags()
        this.application = app
    }

    private fun createDataModel(value: ComparisonValueModel) {
        // wait until both the measurements and the user profile sources have loaded
        if (sources.keys.size != 2) return
        viewModelScope.launch {
            listItems.clear()
            val workSource = sources["measurements"]
            // A failed cast or missing data gives null here, and then nothing is posted, though
            // listItems was already cleared.
            val userWorkoutSource = workSource?.resource?.data as? WorkoutItem
            val dateToDataMap = userWorkoutSource?.measurementAggregate

            if (dateToDataMap != null) {
                val keys = dateToDataMap.keys
                val sortedKeys = keys.toMutableList()
                val size = sortedKeys.size
                // Orders the keys by their parsed yyyyMMdd date, oldest first; both the comparison
                // builder and the point list rely on this order.
                Collections.sort(
                    sortedKeys, DateStringComparator(
                        SimpleDateFormat(
                            "yyyyMMdd", Locale.getDefault()
                        )
                    )
                )

                points.clear()
                val results = ComparisonBuilder.buildComparison(sortedKeys, value, dateToDataMap)

                // One pass fills two lists in opposite orders: points uses i and runs oldest to
                // newest, while listItems uses j and runs newest to oldest.
                for (i in sortedKeys.indices) {
                    val numValue = dateToDataMap[sortedKeys[i]]?.get(value.firestoreKey)
                    if (numValue != null)
                        points.add(
                            GraphEntryModel(
                                sortedKeys[i], NumberUtils.toRequiredUnit(
                                    numValue.toString().toDouble(), value.unitType
                                )
                            )
                        )
                    // Mirror index: with 3 keys, i = 0, 1, 2 gives j = 2, 1, 0, so the first list
                    // cell shows the latest date.
                    val j = size - i - 1
                    val entryValue = dateToDataMap[sortedKeys[j]]?.get(value.firestoreKey)
                    if (entryValue != null) listItems.add(
                        DailyEntryCell(
                            progressDetailData = DailyEntryData(
                                DateHelper.convertDate(
                                    "yyyyMMdd", "dd MMM yyyy", sortedKeys[j]
                                ), application.getString(
                                    R.string.dailyEntry, NumberFormatter.format(
                                        NumberUtils.toRequiredUnit(
                                            entryValue.toString().toDouble(), value.unitType
                                        )
                                    ), value.unitType.unit
                                )
                            )
                        )
                    )
                }

                val profileSource = sources["user_profiles"]
                val userSession = profileSource?.resource?.data as? UserSession
                // If the session, user, entry or target is missing, this is null and the model
                // carries no goal.
                val selectedValue = userSession?.user?.measurements?.get(value.firestoreKey)?.target

                progressGraphDataModel = ProgressGraphDataModel(
                    measurementModel = results,
                    graphValues = points,
                    goal = selectedValue?.toFloat()
                )
                // If several rebuilds post before the main thread dispatches, observers see only
                // the last value.
                graphData.postValue(progressGraphDataModel)
            }
        }
    }

    /**
     * Acts only on the first setup: a non-null graphData value, a null value argument or any view
     * type other than MEASUREMENT leaves everything unchanged.
     */
    fun loadProgress(progressViewType: ProgressViewType, value: ComparisonValueModel?) {
        if (graphData.value == null) {

            value?.let {
                when (progressViewType) {
                    ProgressViewType.MEASUREMENT -> {
                        // MediatorLiveData rejects re-adding a source with a different observer,
                        // so both are removed first in case an earlier call registered them before
                        // any value was posted.
                        graphData.removeSource(AggregatesRepository.measurements as LiveData<*>)
                        graphData.removeSource(UserRepository.getUserLiveData())
                        graphData.addSource(AggregatesRepository.measurements as LiveData<Resource<MeasurementAggregate>>,
                            object : Observer<Resource<MeasurementAggregate>> {
                                override fun onChanged(aggregateResource: Resource<MeasurementAggregate>) {
                                    if (aggregateResource.isSuccessful) {
                                        sources["measurements"] = ProgressDataResource(
                                            ProgressSource.MEASUREMENT_PROGRESS, aggregateResource
                                        )
                                        createDataModel(value)
                                    }
                                }
                            })

                        graphData.addSource(UserRepository.getUserLiveData(),
                            object : Observer<Resource<UserSession>> {
                                override fun onChanged(userResource: Resource<UserSession>) {
                                    if (userResource.isSuccessful) {
                                        sources["user_profiles"] = ProgressDataResource(
                                            ProgressSource.USER_DATA, userResource
                                        )
                                        createDataModel(value)
                                    }
                                }
                            })
                    }
                    else -> {}
                }
            }
        }
    }
}
