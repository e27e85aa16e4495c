/*
 * Holds one water entry's two display values and its Firebase timestamp; toString prints
 * WaterEntryData.
 */
package app.home.model

import com.google.firebase.Timestamp

data class WaterDetail(
    val volume: String? = null,
    val time: String? = null,
    val workoutSession: Timestamp? = null
) {
    override fun toString(): String =
        "WaterEntryData(volume=$volume, time=$time, workoutSession=$workoutSession)"
}
