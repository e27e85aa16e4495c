/*
 * Carries a remote path and a mutable log map for day-wise workout progress.
 */
package app.sync.model

import com.seltafen.fitbud.data.WorkoutProgressDayWise

class WorkoutProgressDayWiseRecord(
    private val _path: String,
    _id: String,
    workoutProgress: WorkoutProgressDayWise

) : FirestoreModel {

    /**
     * Public, mutable, and empty when each new record is created.
     */
    var log = HashMap<String, Any>()

    override val remotePath: String get() {
        return _path
    }

    override fun toDataObject(): Any {
        TODO("Not yet implemented")
    }


}
