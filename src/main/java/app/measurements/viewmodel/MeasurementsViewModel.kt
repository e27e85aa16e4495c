/*
 * Builds the measurement rows for two screens and writes the user's edits back. A load call adds
 * the user LiveData as a source of resultLiveData. buildItems turns each successful emission into
 * either UserInputCell rows for tracked measurements with targets, or TitleInputCell rows for
 * every measurement followed by a PlaceholderCell. saveTrackingOrder and saveTargets read cells
 * back, update the entries on userWrap, and call UserRepository.update only when their checks
 * pass.
 */
package app.measurements.viewmodel

import android.app.Application
import android.text.InputType
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import app.ui.cell.UserInputCell
import app.adapter.item.Cell
import app.data.Resource
import app.util.NumberUtils
import app.core.viewmodel.BaseViewModel
import app.sync.model.MeasurementUnits
import app.sync.model.UserSession
import app.repository.PlanRepository
import app.repository.TrainerRepository
import app.repository.UserRepository
import app.ui.profile.cell.input.PlaceholderCell
import app.ui.profile.cell.input.TitleInputCell
import app.profile.model2.MeasurableTagType
import com.seltafen.fitbud.toberemoved.CollectionType
import com.seltafen.fitbud.toberemoved.Tag
import com.seltafen.fitbud.toberemoved.TagRepository
import java.util.Locale

class MeasurementsViewModel(app: Application) : BaseViewModel(app) {

    /**
     * One list instance is cleared and refilled on each build and published as is, so every
     * emission carries the same list object.
     */
    private val items: MutableList<Cell> by lazy { ArrayList<Cell>() }
    val itemsLiveData: LiveData<Resource<List<Cell>>> by lazy { resultLiveData }
    private val resultLiveData by lazy { MediatorLiveData<Resource<List<Cell>>>() }
    /**
     * Only the MEASUREABLES key is used here; it holds the latest successful user data, which
     * buildItems casts back to UserSession.
     */
    private val cache: MutableMap<MeasurableTagType, Any?> by lazy { mutableMapOf<MeasurableTagType, Any?>() }

    private val userWrap = UserRepository.userCopy

    /**
     * Casts both cells to UserInputCell, so it is only applied to the tracked list, which holds
     * nothing else.
     */
    private class PriorityComparator : Comparator<Cell> {
        override fun compare(o1: Cell?, o2: Cell?): Int {
            return compareValues((o1 as UserInputCell).priority, (o2 as UserInputCell).priority)
        }
    }

    /**
     * Used before the PlaceholderCell is appended, so every cell sorted here is a TitleInputCell.
     */
    private class TrackingPriorityComparator : Comparator<Cell> {
        override fun compare(o1: Cell?, o2: Cell?): Int {
            return compareValues(
                (o1 as TitleInputCell).selectedValue,
                (o2 as TitleInputCell).selectedValue
            )
        }
    }

    private fun fetchUser(showTracked: Boolean) {

        // Once a list has been published, later load calls return here, so the mode of the first
        // call stays in effect and the source is not added twice.
        if (resultLiveData.value != null) return

        cache.clear()

        // The source stays attached, so each later successful user emission rebuilds the list;
        // unsuccessful resources are ignored.
        resultLiveData.addSource(UserRepository.getUserLiveData()) { resource ->
            if (resource.isSuccessful) {
                cache[MeasurableTagType.MEASUREABLES] = resource.data
                buildItems(showTracked)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun buildItems(showTracked: Boolean) {
        items.clear()

        val user = cache[MeasurableTagType.MEASUREABLES] as UserSession
        val measurableTags = TagRepository.getTagsData()[CollectionType.MEASUREMENTS.value]

        user.user.measurements?.entries?.forEach {
            val measurement = it.value
            if (showTracked) {
                if (measurement.tracking == true) {
                    var targetText = "0"
                    val unit = when {
                        // Keys are compared in lowercase, so the weight entry is "weight" and body
                        // fat is "body_fat". Weight targets are converted to display units, body
                        // fat is shown unconverted with the percentage label, and any other key is
                        // treated as a length.
                        it.key == "Weight".lowercase(Locale.ENGLISH) -> {
                            MeasurementUnits.unitLabel("weight").also {
                                measurement.target?.let { target -> NumberUtils.formatDecimal(MeasurementUnits.convertToDisplay(target, "weight"), 1) }?.let { targetTxt -> targetText = targetTxt }
                            }
                        }
                        it.key == "Body_Fat".lowercase(Locale.ENGLISH) -> {
                            MeasurementUnits.unitLabel("percentage").also {
                                measurement.target?.let { target -> NumberUtils.formatDecimal(target, 1) }?.let { targetTxt -> targetText = targetTxt }
                            }
                        }
                        else -> {
                            measurement.target?.let { target -> NumberUtils.formatDecimal(MeasurementUnits.convertToDisplay(target, "length"), 1) }?.let { targetTxt -> targetText = targetTxt }
                            MeasurementUnits.unitLabel("length")
                        }
                    }

                    items.add(
                        UserInputCell(
                            measurableTags?.get(it.key)?.value ?: " - ",
                            targetText,
                            "0",
                            unit,
                            firestoreKey = it.key,
                            textInputType = InputType.TYPE_CLASS_NUMBER,
                            priority = measurement.priority
                        )
                    )
                }
            } else {
                // The current plan's check-in override wins, and the trainer's config is used only
                // when the plan chain yields null. A key missing from both counts as optional.
                val optionalMeasurements =
                    PlanRepository.getCurrentPlan()?.plan?.overrides?.checkin_config?.measurements ?: TrainerRepository.getCurrentTrainer()?.trainer?.checkInConfig?.measurements
                items.add(TitleInputCell(measurableTags?.get(it.key)?.value ?: " - ",
                    measurement.tracking ?: false, measurement.priority,
                    measurement.target, it.key,
                    optionalMeasurements?.get(it.key)?.optional ?: true))
            }
        }

        if (showTracked) {
            if (items.size > 1) {
                items.sortWith(PriorityComparator())
            }
            // Runs after sorting, so the row that sorts last loses its bottom border.
            if (items.isEmpty().not()) {
                (items.last() as UserInputCell).bottomBorder = false
            }
        } else {
            if (items.size > 1) {
                items.sortWith(TrackingPriorityComparator())
            }
            items.add(PlaceholderCell())
        }
        resultLiveData.value = Resource.Success(items)
    }

    fun loadTrackedMeasurements() {
        fetchUser(true)
    }

    fun loadAllMeasurements() {
        fetchUser(false)
    }

    fun saveTrackingOrder(items: List<Cell>): Boolean {
        var trackingSelected = false
        for (i in items.indices) {
            val pair = items[i]
            if (pair is TitleInputCell) {
                if (userWrap?.user?.measurements == null) {
                    userWrap?.user?.measurements = HashMap()
                }
                // Priority is the 1-based position in the given list, counting any non-title
                // cells, so the third cell gets 3; keys absent from the map are skipped.
                userWrap?.user?.measurements!![pair.firestoreKey]?.priority = i + 1
                userWrap?.user?.measurements?.get(pair.firestoreKey)?.tracking = pair.isChecked
                if (pair.isChecked) trackingSelected = true
            }
        }

        // Nothing is saved unless at least one measurement is checked, although the priorities and
        // tracking flags above are already set on userWrap.
        if (trackingSelected) {
            userWrap?.let(UserRepository::update)
        }
        return trackingSelected
    }

    fun saveTargets(items: List<Cell>): Boolean {
        var allTracksAreFine = true

        items.forEach {
            // Every cell must be a UserInputCell; a cell with a null value leaves its target
            // unchanged.
            val pair = it as UserInputCell
            pair.value?.let { value ->

                val numericValue = when (pair.firestoreKey) {
                    "Weight".lowercase(Locale.ENGLISH) -> MeasurementUnits.convertToMetric(NumberUtils.parseToDouble(value), "weight")
                    "Body_Fat".lowercase(Locale.ENGLISH) -> NumberUtils.parseToDouble(value)
                    else -> MeasurementUnits.convertToMetric(NumberUtils.parseToDouble(value), "length")
                }

                // A zero or negative value, such as a body fat of 0, fails the save, but its
                // target is still assigned below.
                if (numericValue <= 0) {
                    allTracksAreFine = false
                }

                userWrap?.user?.measurements!![pair.firestoreKey]?.target = numericValue
            }
        }

        // Saved only when every non-null value was positive.
        if (allTracksAreFine) {
            userWrap?.let(UserRepository::update)
        }

        return allTracksAreFine
    }

}
