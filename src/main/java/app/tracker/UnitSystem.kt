/*
 * Unit systems, each carrying the lowercase string value stored for it.
 */
package app.tracker

enum class UnitSystem(val value: String) {
    IMPERIAL("imperial"),
    IMPERIAL_US("imperial_us"),
    METRIC("metric")
}
