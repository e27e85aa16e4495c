/*
 * Wraps one loading flag, read through isLoading() and printed by toString.
 */
package com.seltafen.fitness.checkin

data class CheckInLoadingData(private var isLoading: Boolean) {
    fun isLoading(): Boolean {
        return isLoading
    }

    override fun toString(): String {
        return "CheckInLoadingData(isLoading=$isLoading)"
    }


}
