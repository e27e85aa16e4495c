/*
 * Holds water progress against a total plus a required flag; quantities default to 0.0 and
 * toString prints WaterModel.
 */
package app.home.model

data class WaterResponse(
    val title: String? = null,
    val waterProgressQuantity: Double? = 0.0,
    val totalWaterQuantity: Double? = 0.0,
    val waterRequired: Boolean = false
) {
    override fun toString(): String =
        "WaterModel(title=$title, waterProgressQuantity=$waterProgressQuantity, " +
            "totalWaterQuantity=$totalWaterQuantity, waterRequired=$waterRequired)"
}
