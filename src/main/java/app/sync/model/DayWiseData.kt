/*
 * Wraps a day-wise workout record with its id and remote path. It builds new, empty records under
 * the day-wise collection and checks whether an exercise group has a log entry.
 */
package app.sync.model

import app.repository.UserRepository

import com.seltafen.fitbud.data.WorkoutDayWise

class DayWiseData(
    private val _id: String,
    private val _path: String,
    val workoutDayWise: WorkoutDayWise
) : FirestoreModel {

    val id: String get() {
        return _id
    }

    fun getDayWise(): WorkoutDayWise {
        return workoutDayWise
    }

    companion object Factory {
        fun create(workoutDayWiseId: String): DayWiseData {
            // The path is the DAYWISE collection path, then "/", then the id, so id d1 gives
            // "<collection>/d1"; the WorkoutDayWise starts empty.
            val path =
                UserRepository.requireCurrentUser().getSubcollectionPath(UserSession.CollectionName.DAYWISE) + "/" + workoutDayWiseId
            val dayWise = WorkoutDayWise()
            return DayWiseData(workoutDayWiseId, path, dayWise)
        }
    }

    // Log entries are keyed as "<exerciseRef>:group<index>"
    fun hasGroupLog(exerciseRef: String, group: Int): Boolean {
        val groupKey = "$exerciseRef:group$group"
        // A null log map counts as having no entry, so the method returns false instead of
        // failing.
        return workoutDayWise.log?.containsKey(groupKey) == true
    }

    override val remotePath: String get() {
        return _path
    }

    override fun toDataObject(): Any {
        return workoutDayWise
    }


}
