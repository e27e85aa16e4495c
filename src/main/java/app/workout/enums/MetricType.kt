/*
 * Metric types, each paired with a lowercase string value such as "reps".
 */
package app.workout.enums

enum class MetricType(val value: String) {
    REPS("reps"),
    DURATION("duration"),
    REPS_W_WEIGHT("reps_w_weight");
}
