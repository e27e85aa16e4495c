/*
 * Workout modes default, hiit and liss, each with a lowercase string value.
 */
package app.workout.enums

enum class WorkoutMode(val value: String) {
    DEFAULT("default"),
    HIIT("hiit"),
    LISS("liss")
}
