/*
 * Pairs each booking status with its raw string in value and a capitalised label for display.
 */
package com.seltafen.fitbud.data

enum class BookingStatus(val value: String, val displayValue: String) {
    BOOKED("booked", "Booked"),
    CANCELLED("cancelled", "Cancelled"),
    MISSED("missed", "Missed"),
    COMPLETED("Completed", "Completed")
}
