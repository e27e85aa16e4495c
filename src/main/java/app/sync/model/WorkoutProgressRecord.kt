/*
 * Wraps a map of workout progress entries as a remote record, and the map itself is the record's
 * data object.
 */
package app.sync.model

import app.repository.CheckInRepository

import com.seltafen.fitbud.data.AGGREGATES
import com.seltafen.fitbud.data.WorkoutProgress

class WorkoutProgressRecord(
    private val _path: String,
    _id: String,
    private val map: HashMap<String, WorkoutProgress>
) : RemoteRecord() {

    companion object Factory {

        /**
         * Builds the record for the WORKOUT aggregate, whose value serves both as the id and as
         * the key for resolving the remote path through CheckInRepository.
         */
        fun create(map: HashMap<String, WorkoutProgress>): WorkoutProgressRecord {
            val aggregate = AGGREGATES.WORKOUT
            return WorkoutProgressRecord(
                CheckInRepository.instance.resolveAggregatePath(aggregate.value),
                aggregate.value,
                map
            )
        }

    }

    /**
     * Returns the same map that toDataObject returns, so a change made through either one shows in
     * the other.
     */
    fun getProgressMap(): HashMap<String, WorkoutProgress> {
        return map
    }

    override val remotePath: String get() {
        return _path
    }

    override fun toDataObject(): Any {
        return map
    }
}
