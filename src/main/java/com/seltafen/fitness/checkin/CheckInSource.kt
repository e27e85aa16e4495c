/*
 * Identifies the screen showing check-in photos; ADD_CHECK_IN changes photo caching.
 */
package com.seltafen.fitness.checkin

enum class CheckInSource {
    CHECK_IN_DETAILS, ADD_CHECK_IN
}
