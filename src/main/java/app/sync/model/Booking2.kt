/*
 * Pairs a Booking with its remote path, and both getBooking and toDataObject return that same
 * Booking instance.
 */
package app.sync.model

import com.seltafen.fitbud.data.Booking

class Booking2(
    _id: String,
    private val _path: String,
    private val booking: Booking
) : FirestoreModel {
    fun getBooking(): Booking {
        return booking
    }

    override val remotePath: String get() {
        return _path
    }

    override fun toDataObject(): Any {
        return booking
    }
}
