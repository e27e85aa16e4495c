/*
 * User header cell with a name, picture sources (URL, Firebase Storage reference or image data)
 * and a hidden flag.
 */
package app.ui.profile.cell

import app.adapter.item.Cell
import com.google.firebase.storage.StorageReference

class UserHeaderCell(
    val name : String = "",
    val picUrl : String = "",
    val downloadRef : StorageReference? = null,
    val imageData: String = "",
    val hidden: Boolean = false,
    firestoreKey : String = ""
) : Cell
