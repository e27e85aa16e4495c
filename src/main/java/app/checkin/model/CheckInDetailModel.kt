/*
 * Holds one check-in's week, date, photos, measurements, connector flags, optional CheckIn and
 * edit permission; @Parcelize generates the code that writes it to a Parcel and reads it back.
 */
package app.checkin.model

import android.os.Parcelable
import com.seltafen.fitbud.data.CheckIn
import kotlinx.android.parcel.Parcelize

@Parcelize data class CheckInDetailModel(
  val week: String?,
  val date: String?,
  val photos: List<PhotoModel>,
    val measurementValues: List<MeasurementModel>,
  val showBottomConnector: Boolean,
  val showTopConnector: Boolean,
  val checkIn: CheckIn?,
  val canEdit: Boolean) : Parcelable
