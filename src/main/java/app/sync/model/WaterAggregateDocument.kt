/*
 * Holds water aggregates keyed by string as a remote record whose data object is the map itself.
 */
package app.sync.model

import app.repository.CheckInRepository
import com.seltafen.fitbud.data.AGGREGATES
import com.seltafen.fitbud.data.WaterAggregate

class WaterAggregateDocument(id: String,
                             override val remotePath: String,
                             val waterAggregates: HashMap<String, WaterAggregate>) : RemoteRecord() {
    companion object {
        /**
         * Uses the WATER aggregate value both as the document id and as the key that
         * CheckInRepository resolves into the remote path.
         */
        fun createAggregate(map: java.util.HashMap<String, WaterAggregate>): WaterAggregateDocument {
            return WaterAggregateDocument(AGGREGATES.WATER.value, CheckInRepository.instance.resolveAggregatePath(AGGREGATES.WATER.value), map)
        }
    }

    override fun toDataObject(): Any? {
        return waterAggregates
    }
}
