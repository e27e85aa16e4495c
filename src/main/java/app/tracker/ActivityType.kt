/*
 * Pairs each tracked activity with a storage key and a short label for display.
 */
package app.tracker

enum class ActivityType(val key: String, val displayString: String) {
    STEPS("steps", "Steps"),
    MOVE_MINUTES("move_minutes", "Move Min"),
    DISTANCE_TRAVELLED("Distance Travelled", "Distance"),
    ENERGY_BURNED("energy", "Energy")
}
