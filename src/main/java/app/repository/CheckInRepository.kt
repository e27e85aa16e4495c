/*
 * Serves the current plan's aggregate documents as LiveData and turns each Firestore snapshot into
 * a typed record. Each public property resolves a path from CurrentUser.plan and calls observe on
 * it. Snapshots for those paths come back through onDocumentSnapshot, which picks a conversion by
 * the snapshot's document id and passes the Resource to p on the LiveData registered under the
 * same path in liveDataMap. Nutrition, water and workout documents are decoded field by field with
 * Gson, while check-ins and measurements are read whole.
 */
package app.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.data.FirestoreDocument
import app.data.Resource
import app.sync.model.AggregateWrap
import app.sync.model.MeasurementAggregateSubmission
import app.sync.model.NutritionAggregate
import app.sync.model.PlanWrapper
import app.sync.model.RemoteRecord
import app.sync.model.WaterAggregateDocument
import app.sync.model.WorkoutProgressRecord
import com.seltafen.fitbud.data.AGGREGATES
import com.seltafen.fitbud.data.CheckInAggregates
import com.seltafen.fitbud.data.Macros
import com.seltafen.fitbud.data.WaterAggregate
import com.seltafen.fitbud.data.WorkoutProgress
import com.google.firebase.firestore.DocumentSnapshot
import com.google.gson.Gson
import java.lang.reflect.Type

object CheckInRepository : FirestoreRepository<RemoteRecord>() {
    val instance: CheckInRepository
        get() = this


    /**
     * Each top-level field becomes one Macros entry keyed by the field name, by serializing the
     * raw value to a JSON tree and reading it back. A null snapshot, or one with no data, yields a
     * record built by FACTORY.fromMap from an empty map rather than an error.
     */
    private fun toMacrosState(remotePath: String, task: DocumentSnapshot?): Resource<RemoteRecord> {
        val macros = HashMap<String, Macros>()

        task?.data?.let {
            for (key in it.keys) {
                val string = Gson().toJsonTree(it[key])
                val value = Gson().fromJson<Any>(string, Macros::class.java as Type) as Macros

                macros[key] = value
            }

            val record = NutritionAggregate(remotePath, task.id, macros)

            return Resource(record)
        }

        val record = NutritionAggregate.createAggregate(macros)

        return Resource(record)
    }

    private fun toWaterState(remotePath: String, task: DocumentSnapshot?): Resource<RemoteRecord> {
        val water = HashMap<String, WaterAggregate>()

        task?.data?.let {
            for (key in it.keys) {
                val string = Gson().toJsonTree(it[key])
                val value = Gson().fromJson<Any>(string, WaterAggregate::class.java as Type) as WaterAggregate

                water[key] = value
            }

            val record = WaterAggregateDocument(remotePath, task.id, water)

            return Resource(record)
        }

        val record = WaterAggregateDocument.createAggregate(water)

        return Resource(record)
    }

    private fun toWorkoutState(remotePath: String, task: DocumentSnapshot?): Resource<RemoteRecord> {
        val workout = HashMap<String, WorkoutProgress>()

        task?.data?.let {
            for (key in it.keys) {
                val string = Gson().toJsonTree(it[key])
                val value = Gson().fromJson<Any>(string, WorkoutProgress::class.java as Type) as WorkoutProgress
                // Copies the field name onto the entry as docId, which the water and macros
                // converters do not do.
                value.setDocId(key)

                workout[key] = value
            }

            val record = WorkoutProgressRecord(remotePath, task.id, workout)

            return Resource(record)
        }

        val record = WorkoutProgressRecord.create(workout)

        return Resource(record)
    }

    /**
     * Returns an empty string when no plan is loaded or the plan cannot resolve the id, and the
     * getters below then post an error Resource instead of observing "".
     */
    fun resolveAggregatePath(aggregateDocId: String): String {
        PlanRepository.getCurrentPlan()?.let {
            return it.getDocumentPath(PlanWrapper.PlanSubcollection.AGGREGATE, aggregateDocId) ?: ""
        }

        return ""
    }

    private fun observeAggregate(aggregatePath: String): LiveData<Resource<RemoteRecord>> {
        if (aggregatePath.isEmpty()) {
            return MutableLiveData<Resource<RemoteRecord>>(Resource<RemoteRecord>(Exception("No plan loaded")))
        }
        return observe(aggregatePath)
    }

    /**
     * Evaluated on every read, so each access resolves the path against whatever plan is current
     * at that moment.
     */
    val checkIns: LiveData<Resource<RemoteRecord>>
        get() {
            val aggregatePath = resolveAggregatePath(AGGREGATES.CHECK_INS.value)

            return observeAggregate(aggregatePath)
        }

    val measurements: LiveData<Resource<RemoteRecord>>
        get() {
            val aggregatePath = resolveAggregatePath(AGGREGATES.MEASUREMENTS.value)

            return observeAggregate(aggregatePath)
        }

    val nutrition: LiveData<Resource<RemoteRecord>>
        get() {
            val aggregatePath = resolveAggregatePath(AGGREGATES.NUTRITION.value)

            return observeAggregate(aggregatePath)
        }

    val water: LiveData<Resource<RemoteRecord>>
        get() {
            val aggregatePath = resolveAggregatePath(AGGREGATES.WATER.value)

            return observeAggregate(aggregatePath)
        }

    val workout: LiveData<Resource<RemoteRecord>>
        get() {
            val aggregatePath = resolveAggregatePath(AGGREGATES.WORKOUT.value)

            return observeAggregate(aggregatePath)
        }

    /**
     * A snapshot whose id matches none of the aggregate keys posts nothing, and nothing is posted
     * when no LiveData is registered under remotePath.
     */
    override fun onDocumentSnapshot(remotePath: String, snapshot: DocumentSnapshot?) {
        val displayName = snapshot?.id

        if (displayName == AGGREGATES.CHECK_INS.value) {

            // When toObject returns null, an error Resource is posted in place of a record.
            val aggregate = snapshot.toObject(CheckInAggregates::class.java)
            aggregate?.let {
                liveDataMap[remotePath]?.let {
                    val model = AggregateWrap(snapshot.id, remotePath, aggregate)

                    it.setValue(Resource(model))
                }

            } ?: kotlin.run {
                liveDataMap[remotePath]?.let {
                    val e = Exception("CheckIn Aggregate NULL")

                    it.setValue(Resource(e))
                }
            }

        } else if (displayName == AGGREGATES.MEASUREMENTS.value) {
            // The safe cast gives null if the data is missing or is not a HashMap, which also
            // routes to the error Resource.
            val aggregate = snapshot.data as? HashMap<String, HashMap<String, Any>>
            aggregate?.let {
                liveDataMap[remotePath]?.let {
                    val model = MeasurementAggregateSubmission(snapshot.id, remotePath, aggregate)

                    it.setValue(Resource(model))
                }
            } ?: kotlin.run {
                liveDataMap[remotePath]?.let {
                    val e = Exception("Measurement Aggregate NULL")

                    it.setValue(Resource(e))
                }
            }
        } else if (displayName == AGGREGATES.NUTRITION.value) {
            // Nutrition, water and workout never post an error: missing data becomes an empty-map
            // record.
            liveDataMap[remotePath]?.let { it.setValue(toMacrosState(remotePath, snapshot)) }
        } else if (displayName == AGGREGATES.WATER.value) {
            liveDataMap[remotePath]?.let { it.setValue(toWaterState(remotePath, snapshot)) }
        } else if (displayName == AGGREGATES.WORKOUT.value) {
            liveDataMap[remotePath]?.let { it.setValue(toWorkoutState(remotePath, snapshot)) }
        }
    }

}
