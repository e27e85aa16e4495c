/*
 * One past or upcoming session in the booking history: its day (yyyy-MM-dd), its start time as
 * shown, its length in minutes and its status (booked, cancelled, completed, missed).
 */
package app.common.home.cell

import app.adapter.item.Cell

data class BookingCell(
    val date: String,
    val time: String,
    val duration: Int,
    val status: String
) : Cell
