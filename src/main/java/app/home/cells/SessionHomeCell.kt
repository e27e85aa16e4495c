/*
 * Data cell for one session, with a Firebase Timestamp and an integer duration.
 */
package app.home.cells

import app.adapter.item.Cell
import com.google.firebase.Timestamp

data class SessionHomeCell(
    val date: Timestamp,
    val duration: Int
): Cell
