/*
 * Pairs a titled workout with its progress percent, defaulting to 0.0; toString prints it as
 * WorkoutModel.
 */
package app.home.model

import com.seltafen.fitbud.data.Workout

data class WorkoutModel(
    val title: String? = "",
    val workout: Workout? = null,
    val workoutProgressPercent: Double? = 0.0,
) {
    override fun toString(): String =
        "WorkoutModel(title=$title, workout=$workout, workoutProgressPercent=$workoutProgressPercent)"
}
