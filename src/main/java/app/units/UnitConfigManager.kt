/*
 * Listens for the units configuration collection and publishes either the loaded data or an error
 * through liveConfig.
 */
package app.units

import androidx.lifecycle.Observer
import app.data.Resource
import com.google.firebase.firestore.j_2

object UnitConfigManager {
    private object UnitsObserver : Observer<Resource<HashMap<String, j_2>>> {
        /**
         * On success it publishes the data, stores the map, passes the "units" and
         * "unit_options_custom" entries on, then applies and reloads the units in that order.
         * Casts that fail pass null.
         */
        override fun onChanged(result: Resource<HashMap<String, j_2>>) {
            val data = result.data
            if (result.isSuccessful && data != null) {
                liveConfig.m(Resource(data))
                configMap = data
                setUnitMap(configMap.get("units")?.i() as? HashMap<String, Any>)
                setUnitsNoop(configMap.get("unit_options_custom")?.i() as? HashMap<String, Any>)
                applyAllUnits()
                reloadUnits()
            } else {
                liveConfig.m(Resource(Exception("Config collection error")))
            }
        }
    }
}
