/*
 * Tile item whose isSelected, isAdded and isEnabled flags are var, so they can change after construction
 * while tileName, desc, imgUrl and type stay fixed.
 */
package app.model.item

data class TileItem(val tileName:String? = "",
                    var isSelected:Boolean = false,
                    val desc:String = "",
                    val imgUrl:String = "",
                    val type: String? = "single_select",
                    var isAdded: Boolean = false,
                    val isTileAddModel : Boolean = false,
                    val selectable: Boolean = true,
                    val isEditable: Boolean = true,
                    var isEnabled: Boolean = true)
