/*
 * Four unit systems, each mapped to a lowercase string held in value.
 */
package app.profile.types

enum class UnitSystem(val value: String) {
    IMPERIAL_UK("imperial"),
    IMPERIAL_US("imperial_us"),
    METRIC("metric"),
    CUSTOM("custom")
}
