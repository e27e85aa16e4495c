/*
 * Groups a title, meals and macro progress, all optional; toString prints it as NutritionModel.
 */
package app.home.model

import com.seltafen.fitbud.data.Macros
import com.seltafen.fitbud.data.Meals

data class NutritionModel(
    val title: String? = "",
    val meals: Meals? = null,
    val macros: Macros? = null,
) {
    override fun toString(): String =
        "NutritionModel(title=$title, meals=$meals, macros=$macros)"
}
