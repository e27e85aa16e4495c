/*
 * Keeps the current user's measurement settings in priority order, marks each one optional or not
 * from the plan's or the trainer's check-in config, and turns them into models for check-in
 * screens. On first use, the object reads the user and builds `measurements`; `updateFromUser`
 * rebuilds it later. Every builder keeps only entries that are tracked or explicitly not optional.
 * Each one looks up the entry's Tag in `tagMap` for its name and unit, and converts raw numbers
 * through NumberUtils. Because `measurements` is a LinkedHashMap, the list builders return items
 * in priority order.
 */
package app.checkin

import app.checkin.model.MeasurementModel
import app.util.NumberUtils
import app.sync.model.TrackedMeasurement
import app.sync.model.PlanWrapper
import app.sync.model.TrainerInfo as TrainerWrapper
import app.repository.PlanRepository
import app.repository.TrainerRepository
import com.seltafen.base.utils.MealUnits
import com.seltafen.fitbud.data.Measurement
import com.seltafen.fitbud.data.Measurements
import com.seltafen.fitbud.data.User
import com.seltafen.fitbud.toberemoved.CollectionType
import com.seltafen.fitbud.toberemoved.DataSingletonHolder
import com.seltafen.fitbud.toberemoved.Tag
import com.seltafen.fitbud.toberemoved.TagRepository
import org.koin.core.KoinComponent
import java.util.LinkedList

object MeasurementRepository : KoinComponent {
    /**
     * Read once, when the object is initialised; it is a val and is never refreshed, so tags
     * loaded later are not seen here.
     */
    private val tagMap =
        TagRepository.getTagsData()[CollectionType.MEASUREMENTS.value]
    private val currentUser: User?
    private var measurements: HashMap<String, Measurements>? = null

    /**
     * compareValues ranks null below any value, so entries without a priority sort first; for
     * example, priorities null, 1, 2 come out in that order.
     */
    class MeasurementPriorityComparator : Comparator<Map.Entry<String, Measurements>> {
        override fun compare(
            o1: Map.Entry<String, Measurements>,
            o2: Map.Entry<String, Measurements>
        ): Int {
            return compareValues(o1.value.priority, o2.value.priority)
        }
    }

    private fun sortAndApplyOptional(userMeasurements: HashMap<String, Measurements>): HashMap<String, Measurements> {
        // Copies the entry references, so the sort does not reorder the caller's map.
        val list = LinkedList(userMeasurements.entries)
        if (list.size > 1) {
            // The sort is stable, so entries with equal priority keep the HashMap's iteration
            // order.
            list.sortWith(MeasurementPriorityComparator())
        }

        // Plan overrides take precedence over the trainer's check-in config
        val planWrapper: PlanWrapper? = PlanRepository.getCurrentPlan()
        var checkInOptionalMeasurements: HashMap<String, Measurement>? =
            planWrapper?.plan?.overrides?.checkin_config?.measurements

        // The plan's config wins whenever it is non-null, even if it is empty; the trainer's
        // config is consulted only when the plan gives none.
        if (checkInOptionalMeasurements == null) {
            val trainerWrapper: TrainerWrapper? = TrainerRepository.getCurrentTrainer()
            checkInOptionalMeasurements = trainerWrapper?.trainer?.checkInConfig?.measurements
        }

        // Although the return type is HashMap, this LinkedHashMap keeps the sorted insertion order
        // that the builders depend on.
        val sortedMeasurements = LinkedHashMap<String, Measurements>()
        // Convert the list back into a map
        for ((key, value) in list) {
            sortedMeasurements[key] = value

            if (checkInOptionalMeasurements != null) {
                val optionalMeasurement = checkInOptionalMeasurements[key]
                val measurement: Measurements? = sortedMeasurements.get(key)
                // Mutates the same Measurements object held in the user's map. If the config has
                // no entry for this key, optional becomes null. If there is no config at all,
                // optional is left unchanged.
                measurement?.optional = optionalMeasurement?.optional
            }
        }
        return sortedMeasurements
    }

    /**
     * Returns an empty list if either map is null. A measurement with no current value gets 0.0
     * rather than null.
     */
    fun buildComparisonItems(currentMeasurements: Map<String, Double?>?): List<TrackedMeasurement> {
        val reqMeasurements = ArrayList<TrackedMeasurement>()
        if (currentMeasurements != null && measurements != null) {
            for (measurementKey in measurements!!.keys) {
                // An entry passes if tracking is true or optional is explicitly false. An entry
                // with optional null and tracking not true is dropped.
                if (measurements!![measurementKey] != null && (measurements!![measurementKey]?.tracking == true || measurements!![measurementKey]?.optional == false)) {
                    val tag = tagMap?.get(measurementKey) ?: continue
                    val value = if (currentMeasurements[measurementKey] != null) {
                        NumberUtils.toRequiredUnit(currentMeasurements[measurementKey]!!, MealUnits.toMeasureUnit(tagMap?.get(measurementKey)?.unitType))
                    } else {
                        0.0
                    }
                    reqMeasurements.add(
                        TrackedMeasurement(
                            key = measurementKey,
                            value = value,
                            tag = tag,
                            position = measurements!![measurementKey]?.priority,
                            measurementTemplate = Measurements(
                                priority = measurements!![measurementKey]?.priority,
                                tracking = measurements!![measurementKey]?.tracking,
                                target = measurements!![measurementKey]?.target,
                                unit = measurements!![measurementKey]?.unit
                            )
                        )
                    )
                }
            }
        }
        return reqMeasurements
    }

    /**
     * Yields empty-valued models in priority order, for entering new values.
     */
    fun getMeasurementTags(): List<MeasurementModel> {
        val reqMeasurements = ArrayList<MeasurementModel>()

        if (measurements != null) {
            for (measurementKey in measurements!!.keys) {
                if (measurements!![measurementKey]?.tracking == true || measurements!![measurementKey]?.optional == false) {
                    reqMeasurements.add(
                        MeasurementModel(
                            displayName = tagMap?.get(measurementKey)?.value,
                            value = null,
                            unitType = MealUnits.toMeasureUnit(tagMap?.get(measurementKey)?.unitType),
                            firestoreKey = measurementKey
                        )
                    )
                }
            }
        }
        return reqMeasurements
    }

    /**
     * Same filter as buildComparisonItems, but a missing current value stays null instead of
     * becoming 0.0.
     */
    fun buildMeasurementTagsWithValues(currentMeasurements: Map<String, Double?>?): List<MeasurementModel> {
        val reqMeasurements = ArrayList<MeasurementModel>()

        if (currentMeasurements != null && measurements != null) {
            for (measurementKey in measurements!!.keys) {
                if (measurements!![measurementKey]?.tracking == true || measurements!![measurementKey]?.optional == false) {
                    val value = if (currentMeasurements[measurementKey] != null) {
                        NumberUtils.toRequiredUnit(currentMeasurements[measurementKey]!!, MealUnits.toMeasureUnit(tagMap?.get(measurementKey)?.unitType))
                    } else {
                        null
                    }
                    reqMeasurements.add(
                        MeasurementModel(
                            displayName = tagMap?.get(measurementKey)?.value,
                            value = value,
                            unitType = MealUnits.toMeasureUnit(tagMap?.get(measurementKey)?.unitType),
                            firestoreKey = measurementKey
                        )
                    )
                }
            }
        }
        return reqMeasurements
    }

    /**
     * Keyed by measurement key for lookup; the plain HashMap drops the priority order.
     */
    fun getMeasurementTagMap(): HashMap<String, MeasurementModel> {
        val measurementsMap = HashMap<String, MeasurementModel>()

        if (measurements != null) {
            for (measurementKey in measurements!!.keys) {
                if (measurements!![measurementKey]?.tracking == true || measurements!![measurementKey]?.optional == false) {
                    measurementsMap[measurementKey] = MeasurementModel(
                        displayName = tagMap?.get(measurementKey)?.value,
                        value = null,
                        unitType = MealUnits.toMeasureUnit(tagMap?.get(measurementKey)?.unitType),
                        firestoreKey = measurementKey
                    )
                }
            }
        }
        return measurementsMap
    }
    /**
     * Converts a display value back to metric using the tag's unit. It needs `measurements` to be
     * non-null, or the `!!` throws. It returns null when no key matches or when targetValue is
     * null. For example, "Weight" matches the key "weight".
     */
    fun findConvertedValue(measurement: String, targetValue: Double?): Double? {
        var convertedValue: Double? = null
        // Every case-insensitive match is visited; the last one decides the result
        for (measurementKey in measurements!!.keys) {
            if (measurementKey.equals(measurement, ignoreCase = true)) {
                convertedValue = if (targetValue != null) {
                    NumberUtils.toMetricUnit(targetValue, MealUnits.toMeasureUnit(tagMap?.get(measurementKey)?.unitType))
                } else {
                    null
                }
            }
        }
        return convertedValue
    }

    init {
        // currentUser is fixed here; updateFromUser replaces only `measurements`.
        currentUser = DataSingletonHolder.getInstance().getUser()
        currentUser?.measurements?.let {
            measurements = sortAndApplyOptional(it)
        }
    }


    fun updateFromUser(user: User) {
        // When the user has no measurements, the previous map is kept rather than cleared.
        user.measurements?.let {
            measurements = sortAndApplyOptional(it)
        }
    }
}
