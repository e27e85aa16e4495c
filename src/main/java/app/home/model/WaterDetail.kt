/*
 * Holds one water entry's two display values and its Firebase timestamp; toString prints
 * WaterEntryData.
 */
package app.home.model

import com.google.firebase.Timestamp

data class WaterDetail(
    val primaryValue: String? = null,
    val secondaryValue: String? = null,
    val timestamp: Timestamp? = null
) {
    override fun toString(): String =
        "WaterEntryData(primaryValue=$primaryValue, secondaryValue=$secondaryValue, timestamp=$timestamp)"
}
