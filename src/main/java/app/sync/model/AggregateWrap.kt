/*
 * Wraps check-in aggregates as a remote record at a given path, and getCheckInAggregates and
 * toDataObject both return that same object.
 */
package app.sync.model

import com.seltafen.fitbud.data.CheckInAggregates

class AggregateWrap(
        _id: String,
        private val _path: String,
        private val checkInAggregates: CheckInAggregates
) : RemoteRecord() {


    fun getCheckInAggregates(): CheckInAggregates {
        return checkInAggregates
    }

    override val remotePath: String get() {
        return _path
    }

    override fun toDataObject(): Any {
        return checkInAggregates
    }
}
