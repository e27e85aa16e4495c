/*
 * Observes and writes per-day workout documents in the current user's daywise subcollection.
 * Snapshots are checked for existence, converted to WorkoutDayWise with their id, and posted as
 * DayWiseData. Each create or update also pushes that workout's progress into the aggregates
 * repository. Observing requires the user session to be initialized first.
 */
package app.repository

import androidx.lifecycle.LiveData
import app.data.Resource
import com.seltafen.fitbud.data.WorkoutDayWise
import com.seltafen.fitbud.data.WorkoutProgress
import com.google.firebase.firestore.DocumentSnapshot
import com.seltafen.fitbud.data.CheckInAggregate
import app.sync.model.DayWiseData
import app.sync.model.UserSession

object WorkoutDayWiseRepository : FirestoreRepository<DayWiseData>() {

    var dayWiseWrap: DayWiseData? = null

    private fun WorkoutDayWise.toWorkoutProgress(): WorkoutProgress {
        return WorkoutProgress(
            avg_hr,
            min_hr,
            max_hr,
            cals,
            exCount,
            completed,
            duration,
            date,
            is_complete,
            feedback,
            start_time,
            end_time
        )
    }

    /**
     * For a wrap holding a workout, this sends a one-entry map of workoutId to its progress to
     * AggregatesRepository.update. Otherwise it does nothing and returns null; callers ignore the
     * returned live data.
     */
    private fun publishDayWise(wrap: DayWiseData?): LiveData<Resource<CheckInAggregate>>? {
        return when {
            wrap?.workoutDayWise != null -> {
                val map = hashMapOf(wrap.workoutDayWise.workoutId to wrap.workoutDayWise.toWorkoutProgress())
                AggregatesRepository.update(CheckInAggregate(HashMap<String, Any>(map)))
            }

            else -> null
        }
    }

    /**
     * requireCurrentUser reads a lateinit property, so calling this before the user snapshot
     * arrives throws.
     */
    fun getDayWiseLiveData(id: String): LiveData<Resource<DayWiseData>> {
        return observe(
            UserRepository.requireCurrentUser().getDocumentPath(
                UserSession.CollectionName.DAYWISE,
                id
            )
        )
    }

    /**
     * The Firestore write and the aggregate update are issued back to back, and the aggregate is
     * not made to wait for the write to succeed.
     */
    fun updateDayWise(wrap: DayWiseData) {
        super.update(wrap)
        publishDayWise(wrap)
    }

    fun storeDayWise(wrap: DayWiseData) {
        super.create(wrap)
        publishDayWise(wrap)
    }

    override fun onDocumentSnapshot(remotePath: String, snapshot: DocumentSnapshot?) {
        // The base handling runs first, and then a missing or empty document posts an error
        // instead of a value.
        super.onDocumentSnapshot(remotePath, snapshot)
        if (snapshot == null || !snapshot.exists() || snapshot.data == null) {
            liveDataMap[remotePath]!!.postValue(
                Resource(
                    Exception("Workout Daywise could not be parsed")
                )
            )
            return
        }
        // withId attaches the document id to the parsed object before it is wrapped with the
        // document's full path.
        val wise = snapshot.toObject(WorkoutDayWise::class.java)?.withId(snapshot.id) as WorkoutDayWise
        val dayWise =
            DayWiseData(
                snapshot.id,
                snapshot.reference.path,
                wise
            )
        liveDataMap[remotePath]!!.postValue(Resource(dayWise))
    }
}
