/*
 * Pairs nullable week and date text with a CheckInCard and a bottom-connector flag; it is not
 * Parcelable.
 */
package app.checkin.model

import app.checkin.CheckInCard

data class CheckInHeaderModel(val week: String?,
                              val date: String?,
                              val checkInCard: CheckInCard,
                              val showBottomConnector: Boolean)
