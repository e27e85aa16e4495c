/*
 * Workout kinds, each paired with its stored string value. NOT_ASSIGNED uses "no_workout".
 */
package app.res.ids.icons

enum class WorkoutType(val value: String) {
    WORKOUT("workout"),
    CARDIO("cardio"),
    REST("rest"),
    NOT_ASSIGNED("no_workout");

}
