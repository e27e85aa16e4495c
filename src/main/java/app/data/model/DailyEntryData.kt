/*
 * Holds an optional date string paired with an optional value string.
 */
package app.data.model

data class DailyEntryData(
  val date:String?=null,
  val value:String?=null
)
