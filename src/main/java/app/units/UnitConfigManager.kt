/*
 * Listens for the units configuration collection and publishes either the loaded data or an error
 * through liveConfig.
 */
package app.units

import androidx.lifecycle.Observer
import app.data.Resource
import com.google.firebase.firestore.DocumentSnapshot

object UnitConfigManager {
    private object UnitsObserver : Observer<Resource<HashMap<String, DocumentSnapshot>>> {
        /**
         * On success it publishes the data, stores the map, passes the "units" and
         * "unit_options_custom" entries on, then applies and reloads the units in that order.
         * Casts that fail pass null.
         */
        override fun onChanged(result: Resource<HashMap<String, DocumentSnapshot>>) {
            val data = result.data
            if (result.isSuccessful && data != null) {
                liveConfig.postValue(Resource(data))
                configMap = data
                setUnitMap(configMap.get("units")?.getData() as? HashMap<String, Any>)
                setUnitsNoop(configMap.get("unit_options_custom")?.getData() as? HashMap<String, Any>)
                applyAllUnits()
                reloadUnits()
            } else {
                liveConfig.postValue(Resource(Exception("Config collection error")))
            }
        }
    }
}
