/*
 * Carries a map of measurement aggregates that is written out as a RemoteRecord, and returns that
 * same map as its data object.
 */
package app.sync.model

import app.repository.CheckInRepository
import com.seltafen.fitbud.data.AGGREGATES

class MeasurementAggregateSubmission(
    _id: String,
    _path: String,
    val measurementAggregate: Map<String, Map<String, Any?>>
) : RemoteRecord() {

    override val remotePath: String = _path

    override fun toDataObject(): Map<String, Map<String, Any?>> {
        return measurementAggregate
    }


    companion object {
        @Suppress("unused")
        fun create(measurementAggregate: Map<String, Map<String, Any?>>): MeasurementAggregateSubmission {
            // The MEASUREMENTS aggregate value serves both as the id and as the key that
            // CheckInRepository uses to resolve the remote path.
            return MeasurementAggregateSubmission(
                AGGREGATES.MEASUREMENTS.value,
                CheckInRepository.instance.resolveAggregatePath(
                    AGGREGATES.MEASUREMENTS.value
                ),
                measurementAggregate
            )
        }
    }
}
