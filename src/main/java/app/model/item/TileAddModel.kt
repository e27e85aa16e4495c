/*
 * Tile item whose isSelected and isUserAdded flags are var, so they can change after construction
 * while title, desc, imgUrl and type stay fixed.
 */
package app.model.item

data class TileAddModel(val title:String? = "",
                    var isSelected:Boolean = false,
                    val desc:String = "",
                    val imgUrl:String = "",
                    val type: String? = "single_select",
                    var isUserAdded: Boolean = false,
                    val isTileAddModel : Boolean = false)
