/*
 * Pairs an optional header with an optional description, both null by default.
 */
package app.data.model

data class HeaderModel(
  val header:String?=null,
  val desc:String?=null
)
