/*
 * Pairs a point number, which defaults to zero, with an optional description.
 */
package app.data.model

data class PointDescModel(
  val pointNumber:Int?=0,
  val desc:String?=null
)
