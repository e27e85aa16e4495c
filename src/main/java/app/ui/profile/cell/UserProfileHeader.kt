/*
 * Mutable data-class profile header: name, email, a duration with its type, a date range and
 * picture sources, all defaulting to empty or zero.
 */
package app.ui.profile.cell

import app.adapter.item.Cell
import com.google.firebase.storage.StorageReference

data class UserProfileHeader(
    var userName : String? = "",
    var email : String? = "",
    var duration : Int = 0,
    var durationType : String? = "",
    var dateRange : String? = "",
    var picUrl : String? = "",
    var imageData : String? = "",
    var downloadRef : StorageReference? = null
) : Cell
