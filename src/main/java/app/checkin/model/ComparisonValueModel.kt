/*
 * Parcelable record of optional first and second values for one measurement, with its
 * firestoreKey, MealUnit and optional start and end colour ints.
 */
package app.checkin.model

import android.os.Parcelable
import com.seltafen.base.utils.MealUnits.MealUnit
import kotlinx.android.parcel.Parcelize

@Parcelize data class ComparisonValueModel(
  val firestoreKey: String,
  val name: String?,
  val firstValue: Double?,
  val secondValue: Double?,
  val unitType: MealUnit,
  val startColor: Int?,
  val endColor: Int?) : Parcelable
