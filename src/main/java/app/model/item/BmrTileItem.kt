/*
 * Immutable item wrapping one required BmrOptions; type defaults to "bmr", title to empty.
 */
package app.model.item

import com.seltafen.fitbud.data.BmrOptions

data class BmrTileItem(val title:String? = "",val isSelected:Boolean = false,val type: String? = "bmr",val data: BmrOptions)
