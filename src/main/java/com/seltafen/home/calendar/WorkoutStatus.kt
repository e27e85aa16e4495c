/*
 * Five workout status values, from no workout to rest day.
 */
package com.seltafen.home.calendar

enum class WorkoutStatus {
    NO_WORKOUT, NOT_COMPLETED, COMPLETED, NOT_STARTED, REST_DAY
}
