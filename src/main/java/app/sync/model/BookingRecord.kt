/*
 * Pairs a Booking with its remote path, and both booking and toDataObject give that same Booking
 * instance.
 */
package app.sync.model

import com.seltafen.fitbud.data.Booking

class BookingRecord(
    _id: String,
    private val _path: String,
    val booking: Booking
) : FirestoreModel {
    override val remotePath: String get() {
        return _path
    }

    override fun toDataObject(): Any {
        return booking
    }
}
