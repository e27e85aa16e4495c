/*
 * Lists the two booking frequencies, each holding a lowercase string value.
 */
package com.seltafen.fitbud.data

enum class BookingFrequencyType(val value: String) {

    WEEK("week"),
    MONTH("month")
}
