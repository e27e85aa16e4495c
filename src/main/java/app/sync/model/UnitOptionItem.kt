/*
 * Holds unit options per unit type as config. getOptions returns the list for a type, or an empty
 * list when the type has none.
 */
package app.sync.model

import com.seltafen.fitbud.data.Option

class UnitOptionItem(id: String,
                     path: String,
                     private val unitOptions: HashMap<String, List<Option>>) : ConfigItem() {

    fun getOptions(type: String): List<Option> {
        return unitOptions[type] ?: emptyList()
    }

    override val remotePath: String
        get() = TODO("Not yet implemented")

    override fun toDataObject(): Any {
        return unitOptions
    }
}
