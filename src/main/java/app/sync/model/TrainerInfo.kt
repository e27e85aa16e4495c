/*
 * Wraps a Trainer under a remote path. It builds paths to the trainer's subcollections and looks
 * up strings from the trainer's app config.
 */
package app.sync.model

import com.seltafen.fitbud.data.Trainer

class TrainerInfo(id: String,
                  override val remotePath: String,
                  val trainer: Trainer) : FirestoreModel {

    fun getString(id: String): String? {
        // null if there is no appConfig or the string is missing/blank, else the value from appConfig
        return trainer.appConfig?.stringsConfig.let { stringMap ->
            if (stringMap == null || stringMap[id]?.trim().isNullOrEmpty()) {
                null
            } else {
                stringMap[id]
            }
        }
    }

    /**
     * Path segments come from value, not from the constant name; for example, BOOKING becomes
     * "bookings".
     */
    enum class CollectionKey(val value: String) {
        EXERCISES("exercises"),
        FOODRECIPES("foodRecipes"),
        MEALS("meals"),
        PACKS("packs"),
        BOOKING("bookings"),
        QUESTIONNAIRE("questionnaire"), SCHEDULES("schedules"),
        WORKOUTS("workouts")
    }

    /**
     * For example, PACKS under remotePath "t" gives "t/packs".
     */
    fun getSubcollectionPath(sc: CollectionKey): String {
        return "$remotePath/${sc.value}"
    }

    override fun toDataObject(): Any? {
        return trainer
    }
}
