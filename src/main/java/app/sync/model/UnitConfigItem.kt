/*
 * Carries unit configuration as a map from unit type to a map from unit system name to Unit;
 * toDataObject returns it.
 */
package app.sync.model

import com.seltafen.fitbud.data.Unit

class UnitConfigItem(id: String,
                     path: String,
                     val unitConfig: HashMap<String, HashMap<String, Unit>>) : ConfigItem() {
    override val remotePath: String
        get() = TODO("Not yet implemented")

    override fun toDataObject(): Any {
        return unitConfig
    }
}
