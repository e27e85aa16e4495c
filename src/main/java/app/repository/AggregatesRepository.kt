/*
 * The current plan's aggregate documents (plans/{id}/aggregate/nutrition|water|workout), kept live:
 * each document maps a key (a yyyyMMdd date, or "dailyId:workoutId" for workouts) to its totals.
 * A document that does not exist yet reads as an empty map.
 */
package app.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.data.Resource
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.seltafen.fitbud.data.CheckInAggregate
import com.seltafen.fitbud.data.AGGREGATES
import com.seltafen.fitbud.data.Macros
import com.seltafen.fitbud.data.WaterAggregate
import com.seltafen.fitbud.data.WorkoutProgress
import app.sync.model.PlanWrapper
import lib.core.data.components.NutritionAggregateWrap
import lib.core.data.components.WaterAggregateWrap
import lib.core.data.components.WorkoutAggregateWrap
import org.koin.core.KoinComponent
import org.koin.core.inject

object AggregatesRepository : KoinComponent {

    private val firestore by inject<FirebaseFirestore>()
    /**
     * One LiveData per document path, so repeated calls share one snapshot listener; nothing in
     * this object removes an entry or its listener, so a path keeps its first LiveData for the
     * life of the process.
     */
    private val liveDataByPath = HashMap<String, LiveData<*>>()

    fun getNutritionAggregate(): LiveData<Resource<NutritionAggregateWrap>> =
        observe(AGGREGATES.NUTRITION) { NutritionAggregateWrap(it.entries(Macros::class.java)) }

    fun getWaterAggregate(): LiveData<Resource<WaterAggregateWrap>> =
        observe(AGGREGATES.WATER) { WaterAggregateWrap(it.entries(WaterAggregate::class.java)) }

    fun getWorkoutAggregate(): LiveData<Resource<WorkoutAggregateWrap>> =
        observe(AGGREGATES.WORKOUT) { WorkoutAggregateWrap(it.entries(WorkoutProgress::class.java)) }

    /**
     * Reads each top-level field as T and drops fields that read as null; a missing document has
     * null data and so gives an empty map.
     */
    private fun <T> DocumentSnapshot.entries(type: Class<T>): Map<String, T> =
        (data ?: emptyMap<String, Any>()).keys.mapNotNull { key -> get(key, type)?.let { key to it } }.toMap()

    @Suppress("UNCHECKED_CAST")
    private fun <W> observe(aggregate: AGGREGATES, wrap: (DocumentSnapshot) -> W): LiveData<Resource<W>> {
        // Without a current plan, an uncached LiveData already holding the error is returned, so a
        // later call made once a plan exists still attaches a listener.
        val plan = PlanRepository.getCurrentPlan()
            ?: return MutableLiveData<Resource<W>>(Resource(Exception("No active plan")))
        // The path includes the current plan, so a new plan gives a new cache key and its own
        // listener beside the old one.
        val path = plan.getDocumentPath(PlanWrapper.PlanSubcollection.AGGREGATE, aggregate.value)
        return liveDataByPath.getOrPut(path) {
            val liveData = MutableLiveData<Resource<W>>()
            // A callback with no snapshot posts the listener's exception, or an error naming the
            // path if there is none.
            firestore.document(path).addSnapshotListener { snapshot, e ->
                liveData.value = if (snapshot != null) Resource(wrap(snapshot)) else Resource<W>(e ?: Exception("$path could not be read"))
            }
            // The unchecked cast relies on each path always being observed with the same wrap
            // type.
            liveData
        } as LiveData<Resource<W>>
    }

    // Merges the given workout entries into the current plan's workout aggregate document.
    fun update(aggregate: CheckInAggregate): LiveData<Resource<CheckInAggregate>> {
        // The caller gets this LiveData before the write finishes; it stays empty until the
        // success or failure listener posts.
        val result = MutableLiveData<Resource<CheckInAggregate>>()
        val plan = PlanRepository.getCurrentPlan()
            ?: return result.apply { value = Resource(Exception("No active plan")) }
        // A merge keeps keys already in the document; null data merges an empty map, which changes
        // nothing but still reports success.
        firestore.document(plan.getDocumentPath(PlanWrapper.PlanSubcollection.AGGREGATE, AGGREGATES.WORKOUT.value))
            .set(aggregate.data ?: hashMapOf<String, Any>(), SetOptions.merge())
            .addOnSuccessListener { result.postValue(Resource(aggregate)) }
            .addOnFailureListener { result.postValue(Resource(it)) }
        return result
    }
}
