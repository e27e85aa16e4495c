/*
 * Binds FoodItemEntry cells into suggested meal cards, routing taps on the card to an optional
 * lambda and taps on the add-remove image to a listener. With a ref present, it shows a thumbnail
 * or a placeholder drawable, a calorie total scaled by quantity, and the quantity and unit. It
 * adds a secondary converted serving amount when the serving size is positive. The selection flag
 * swaps the calorie figure for the add-remove image, and the amount picks that image's icon and
 * background. Without a ref, the card shows N/A placeholders and both click listeners are removed.
 */
package com.seltafen.fitness.mealcards

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import app.util.NumberUtils
import app.base.common.util.loadImageResource
import app.base.common.util.loadImageUrl
import app.sync.model.MeasurementUnits
import com.seltafen.base.utils.ViewUtils
import com.pdora.app.R.id as ViewIds
import com.seltafen.fitness.fooditem.FoodItemEntry
import com.seltafen.fitness.adapter.MealCellAdapter.OnAddRemoveMealListener
import com.pdora.app.R
import kotlin.math.roundToInt

/**
 * Adapter class to hold view for the suggested meal item of the recyclerview
 *
 * @param onMealClickListener: click listener of the whole cell
 * @param onAddRemoveMealListener: click listener of the add-remove button
 *
 */
internal class SuggestedMealAdapter(
    private val onMealClickListener: ((Cell) -> Unit)?,
    val onAddRemoveMealListener: OnAddRemoveMealListener
) :
    com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate<FoodItemEntry, Cell, SuggestedMealAdapter.SuggestedMealViewHolder>() {
    /**
     * Payloads are ignored, so every update rebinds the whole card.
     */
    override fun onBindViewHolder(
        item: FoodItemEntry,
        holder: SuggestedMealViewHolder,
        payloads: MutableList<Any>
    ) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): SuggestedMealViewHolder {
        return SuggestedMealViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_item_suggested_meal_content, parent, false)
        )
    }

    override fun isForViewType(item: Cell, items: MutableList<Cell>, position: Int): Boolean {
        return item is FoodItemEntry
    }

    /**
     * Inner so the click handlers can reach the adapter's callbacks.
     */
    inner class SuggestedMealViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        fun bind(item: FoodItemEntry) {
            with(itemView) {
                item.ref?.let { recipe ->
                    findViewById<AppCompatImageView>(ViewIds.imageFoodItem).run {
                        // Made visible on each bind because the branch without a ref hides it on a
                        // recycled card.
                        ViewUtils.setVisible(true, this)
                        // An empty thumbnail string falls back to the bundled placeholder drawable
                        // instead of a URL load.
                        if (recipe.recipe.thumbnail.isEmpty()) {
                            loadImageResource(
                                this,
                                R.drawable.ic_mask_mock_meal3
                            )
                        } else {
                            loadImageUrl(this, recipe.recipe.thumbnail)
                        }
                    }
                    val perServing = recipe.recipe.macro?.calories
                    // Quantity comes from the food item, else from the alternatives, else one
                    // serving, so it is never null in the code below.
                    val quantity = item.foodItem.quantity ?: item.alternatives?.quantity ?: 1.0
                    // Example: 250 calories per serving and quantity 1.5 give 375; a missing macro
                    // or calorie value leaves this null, and the text shows N/A.
                    val caloriesValue = perServing?.let { quantity.times(it).roundToInt() }
                    findViewById<AppCompatTextView>(ViewIds.textFoodCalories).run {
                        text = caloriesValue?.toString() ?: "N/A"
                    }
                    // When the card is selected, the calorie label is hidden and the add-remove
                    // image is shown; otherwise the reverse.
                    ViewUtils.setVisible(
                        !item.isSelected,
                        findViewById<AppCompatTextView>(ViewIds.textCaloriesLabel)
                    )
                    ViewUtils.setVisible(
                        item.isSelected,
                        findViewById<AppCompatImageView>(ViewIds.imageAddRemove)
                    )
                    ViewUtils.setVisible(
                        false,
                        findViewById<AppCompatImageView>(ViewIds.imageFoodExtra)
                    )
                    // INVISIBLE rather than GONE keeps the calorie text's space in the layout
                    // while the card is selected.
                    findViewById<AppCompatTextView>(ViewIds.textFoodCalories).visibility =
                        if (item.isSelected) View.INVISIBLE else View.VISIBLE
                    findViewById<AppCompatTextView>(ViewIds.textFoodName).text = recipe.recipe.displayName
                    findViewById<AppCompatTextView>(ViewIds.textFoodQty).text =
                        NumberUtils.formatNumber(quantity)
                    findViewById<AppCompatTextView>(ViewIds.textFoodUnit).text =
                        recipe.unitTag?.value
                    item.ref?.recipe?.let {
                        // Secondary views show only for a positive serving size; example:
                        // servingSize 30 and quantity 2 pass 60 with the serving unit to
                        // convertQuantity, shown with two decimals.
                        if (it.servingSize > 0) {
                            findViewById<AppCompatTextView>(ViewIds.secondaryQty).text =
                                itemView.context.getString(R.string.text_slashValues,NumberUtils.formatDecimal(
                                    MeasurementUnits.convertQuantity(
                                        it.servingSize * quantity,
                                        it.servingUnit
                                    ), 2
                                ))
                            findViewById<AppCompatTextView>(ViewIds.secondaryUnit).text =
                                MeasurementUnits.unitLabel(it.servingUnit)
                            ViewUtils.setVisible(true, findViewById(ViewIds.secondaryQty), findViewById(ViewIds.secondaryUnit))
                        } else {
                            ViewUtils.setVisible(false, findViewById(ViewIds.secondaryQty), findViewById(ViewIds.secondaryUnit))
                        }
                    }
                    // A positive amount shows a tick on the add background; otherwise the blue add
                    // icon sits on the remove background.
                    if (item.amount > 0) {
                        findViewById<AppCompatImageView>(ViewIds.imageAddRemove).setImageResource(
                            R.drawable.ic_tick
                        )
                        findViewById<AppCompatImageView>(ViewIds.imageAddRemove).setBackgroundResource(R.drawable.add_item_btn_background)
                    } else {
                        findViewById<AppCompatImageView>(ViewIds.imageAddRemove).setBackgroundResource(R.drawable.remove_item_btn_background)
                        findViewById<AppCompatImageView>(ViewIds.imageAddRemove).setImageResource(
                            R.drawable.ic_add_icon_blue
                        )
                    }

                    // The lambda is optional, so when it is null a tap on the card does nothing.
                    findViewById<ConstraintLayout>(ViewIds.layoutFoodItem).setOnClickListener {
                        onMealClickListener?.invoke(item)
                    }
                    findViewById<AppCompatImageView>(ViewIds.imageAddRemove).setOnClickListener {
                        // The amount is tested on the captured item at the moment of the tap: a
                        // positive amount reports onAddMeal, otherwise onRemoveMeal.
                        if (item.amount > 0) {
                            onAddRemoveMealListener.onAddMeal(item)
                        } else {
                            onAddRemoveMealListener.onRemoveMeal(item)
                        }
                    }
                } ?: run {
                    // Hides the image and its label, and every text, including the calorie figure,
                    // shows N/A.
                    ViewUtils.setVisible(
                        false,
                        findViewById<AppCompatTextView>(ViewIds.textFoodImageLabel), findViewById<AppCompatImageView>(ViewIds.imageFoodItem)
                    )
                    findViewById<AppCompatTextView>(ViewIds.textFoodName).text = "N/A"
                    findViewById<AppCompatTextView>(ViewIds.textFoodQty).text = "N/A"
                    findViewById<AppCompatTextView>(ViewIds.textFoodUnit).text = "N/A"
                    findViewById<AppCompatTextView>(ViewIds.secondaryQty).text = "N/A"
                    findViewById<AppCompatTextView>(ViewIds.secondaryUnit).text = "N/A"
                    findViewById<AppCompatTextView>(ViewIds.textFoodCalories).text = "N/A"
                    // Cleared so a recycled card no longer reports the item it showed before.
                    findViewById<ConstraintLayout>(ViewIds.layoutFoodItem).setOnClickListener(null)
                    findViewById<AppCompatImageView>(ViewIds.imageAddRemove).setOnClickListener(null)
                }
            }
        }
    }
}
