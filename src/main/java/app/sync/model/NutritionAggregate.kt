/*
 * Holds a map of Macros keyed by string as a remote record whose data object is that same map.
 */
package app.sync.model

import com.seltafen.fitbud.data.AGGREGATES
import com.seltafen.fitbud.data.Macros
import app.repository.CheckInRepository

class NutritionAggregate(id: String,
                         override val remotePath: String,
                         val macros: HashMap<String, Macros>) : RemoteRecord() {
    companion object {
        /**
         * Uses the NUTRITION aggregate value both as the id and as the key that CheckInRepository
         * resolves into the remote path.
         */
        fun createAggregate(map: HashMap<String, Macros>): NutritionAggregate {
            return NutritionAggregate(AGGREGATES.NUTRITION.value, CheckInRepository.instance.resolveAggregatePath(AGGREGATES.NUTRITION.value), map)
        }
    }

    override fun toDataObject(): HashMap<String, Macros> {
        return macros
    }
}
