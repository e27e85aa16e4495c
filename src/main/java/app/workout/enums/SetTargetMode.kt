/*
 * Set target modes fixed, range and perset, each with a string value.
 */
package app.workout.enums

enum class SetTargetMode(val value: String) {
    FIXED("fixed"),
    RANGE("range"),
    PERSET("perset");
}
