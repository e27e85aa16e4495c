/*
 * Maps unit kinds to the string values they are stored under.
 */
package app.repository

enum class UnitType(val value: String) {
  UNITS("units"),
  UNIT_OPTIONS("unit_options_custom")

}
