/*
 * Lists the unit systems, each with the name matched against the user's setting and a display
 * label.
 */
package app.sync.model

enum class UnitSystem(val unitName: String, val unitDisplayName: String) {
    METRIC("metric", "Metric"),
    IMPERIAL("imperial", "Imperial"),
    IMPERIAL_US("imperial_us", "Imperial (US)"),
    CUSTOM("custom", "Custom")
}
