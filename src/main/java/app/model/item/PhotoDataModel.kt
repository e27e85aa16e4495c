/*
 * Photo item state: text is an Int, and only url can change after construction.
 */
package app.model.item

data class PhotoDataModel (var url: String? = "",val text: Int, val isSelected : Boolean = false, val isMandatory : Boolean = false)
