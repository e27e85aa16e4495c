/*
 * Parcelable bundle of an optional title and date, a photo list, and a mutable HashMap of
 * measurements keyed by string.
 */
package app.checkin.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize data class ComparePhotosModel(val title: String?,
                                         val date: String?,
                                         val imageList: List<PhotoModel>,
                                         val measurementMap: HashMap<String, MeasurementModel>) :
  Parcelable
