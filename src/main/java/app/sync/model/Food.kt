/*
 * Pairs a Recipe and an optional Tag with a remote path, returns the recipe itself as its data
 * object, and formats serving amounts for display.
 */
package app.sync.model

import app.util.NumberUtils
import com.seltafen.fitbud.data.Recipe
import com.seltafen.fitbud.data.Tag

class Food(_id: String, _path: String, val recipe: Recipe, val tag: Tag?) :
    FirestoreModel {
    override val remotePath: String = _path

    fun formatServing(amount: Double): String {
        // The tag's value labels the amount, with "serving" when there is no tag.
        val amountStr = "${NumberUtils.formatNumber(amount)} ${tag?.value ?: "serving"}"

        // With a positive serving size, a slash follows, then the size scaled to the unit system
        // to one decimal and its local unit.
        return if (recipe.servingSize > 0) {
            var servingSize = recipe.servingSize
            servingSize = scaleToUnitSystem(servingSize, recipe.servingUnit)

            val servingUnitStr = "${NumberUtils.formatDecimal(servingSize, 1)} ${
                recipe.servingUnit.localUnit()
            }"
            "$amountStr / $servingUnitStr"
        } else amountStr
    }

    override fun toDataObject(): Recipe = recipe

    val unitTag: Tag? get() = tag

    fun servingLabel(amount: Double) = formatServing(amount)
}
