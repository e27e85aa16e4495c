/*
 * Report types PROGRESS, WORKOUT and DAYWISE_PROGRESS, with no attached values.
 */
package app.workout.enums

enum class ReportType {
    PROGRESS, WORKOUT, DAYWISE_PROGRESS
}
