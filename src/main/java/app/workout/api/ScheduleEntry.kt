/*
 * A memberless marker interface that implementing types can use to share one type.
 */
package app.workout.api

interface ScheduleEntry
