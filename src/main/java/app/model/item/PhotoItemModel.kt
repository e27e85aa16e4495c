/*
 * Photo item state: titleRes is a string resource, and only imagePath can change after construction.
 */
package app.model.item

data class PhotoItemModel (var imagePath: String? = "",val titleRes: Int, val isSelected : Boolean = false, val isFilled : Boolean = false) {
    val photoPath get() = imagePath
    val isMandatory get() = isFilled
}
