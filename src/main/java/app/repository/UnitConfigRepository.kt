/*
 * The app's config collection, kept live: config/units (each unit type's label and factor per unit
 * system) and config/unit_options_custom (the units a user can pick per type).
 */
package app.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.data.Resource
import app.sync.model.ConfigItem
import app.sync.model.UnitConfigItem
import app.sync.model.UnitOptionItem
import com.google.firebase.firestore.QuerySnapshot
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.seltafen.fitbud.data.Option
import com.seltafen.fitbud.data.Unit as UnitDetail

object UnitConfigRepository : FirestoreRepository<ConfigItem>() {

    /**
     * Both keep their last parsed value, so a snapshot without one of the documents leaves the
     * earlier value in place.
     */
    private var unitConfig: UnitConfigItem? = null
    private var unitOptions: UnitOptionItem? = null

    fun getUnitConfig(): UnitConfigItem? = unitConfig

    fun getUnitOptions(): UnitOptionItem? = unitOptions

    fun observeConfigs(): LiveData<Resource<List<ConfigItem>>> {
        // Only one listener is ever attached, and later calls share it.
        if (listListener == null) {
            listListener = firestore.collection("config").addSnapshotListener(CollectionListener("config"))
        }
        return listLiveData
    }

    override fun onListSnapshot(remotePath: String, snapshot: QuerySnapshot?, liveData: MutableLiveData<Resource<List<ConfigItem>>>) {
        // Each document's map is turned into a JSON tree and read back into typed nested maps,
        // since toObject takes only a plain Class.
        val gson = Gson()
        snapshot?.documents?.forEach { doc ->
            val json = gson.toJsonTree(doc.data)
            // Documents with any other id are skipped.
            when (doc.id) {
                UnitType.UNITS.value -> unitConfig = UnitConfigItem(doc.id, doc.reference.path,
                    gson.fromJson(json, object : TypeToken<HashMap<String, HashMap<String, UnitDetail>>>() {}.type))
                UnitType.UNIT_OPTIONS.value -> unitOptions = UnitOptionItem(doc.id, doc.reference.path,
                    gson.fromJson(json, object : TypeToken<HashMap<String, List<Option>>>() {}.type))
            }
        }
        // Posts whichever of the two configs exist so far, from zero to two items, with units
        // first.
        liveData.postValue(Resource(listOfNotNull<ConfigItem>(unitConfig, unitOptions)))
    }
}
