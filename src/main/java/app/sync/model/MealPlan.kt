/*
 * Wraps a Week read from a remote path, reporting that path and returning the Week as its data
 * object, and offers index-based lookups into its days. Each lookup yields null, false or 0.0 when
 * the day list, the day or the nested list is missing, instead of throwing.
 */
package app.sync.model

import com.seltafen.fitbud.data.Day
import com.seltafen.fitbud.data.MealGroup
import com.seltafen.fitbud.data.Meals
import com.seltafen.fitbud.data.Week
import com.seltafen.fitbud.data.Workout

class MealPlan(
    id: String,
    private val path: String,
    val week: Week
) : FirestoreModel {

    override val remotePath: String get() {
        return path
    }

    override fun toDataObject(): Any {
        return week
    }

    fun getDay(index: Int): Day? {
        return week.days?.getOrNull(index)
    }

    fun hasMeals(index: Int): Boolean {
        return week.days?.getOrNull(index)?.meals?.getOrNull(0) != null
    }

    fun getWorkout(index: Int, workoutIndex: Int): Workout? {
        return week.days?.getOrNull(index)?.workout?.getOrNull(workoutIndex)
    }

    /**
     * Only the day's first Meals entry is searched, and the first group whose type equals category
     * wins.
     */
    fun getMealGroup(category: String, index: Int): MealGroup? {
        week.days?.getOrNull(index)?.meals?.getOrNull(0)?.groups?.let { groups ->
            for (group in groups) {
                if (group.type == category) {
                    return group
                }
            }
        }

        return null
    }

    fun getSupplements(index: Int): Meals? {
        return week.days?.getOrNull(index)?.supplements?.getOrNull(0)
    }

    fun getCaloriesForGroup(category: String, index: Int): Double {
        week.days?.getOrNull(index)?.meals?.getOrNull(0)?.groups?.let { groups ->
            for (group in groups) {
                if (group.type == category) {
                    // A matching group with null calories throws here; only a missing day or group
                    // falls through to 0.0.
                    return group.calories!!
                }
            }
        }

        return 0.0
    }
}
