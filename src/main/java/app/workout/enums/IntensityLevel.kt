/*
 * Three intensity levels, each paired with a lowercase string value.
 */
package app.workout.enums

enum class IntensityLevel(val value: String) {
    LOW("low"),
    MODERATE("moderate"),
    HIGH("high")
}
