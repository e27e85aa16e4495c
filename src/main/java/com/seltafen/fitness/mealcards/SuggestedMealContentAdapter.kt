/*
 * Shows one SupplementEntry as a tappable food row in a suggested-meal list, binding each entry
 * through an inner view holder that can reach the adapter's optional onItemClick. Binding first
 * resets the views to an empty, hidden, click-free state, then fills the name, quantity, unit,
 * thumbnail and arrow only when the entry has a ref. The secondary quantity converts serving size
 * times quantity with MeasurementUnits. It appears only for a positive serving size with a
 * non-empty unit.
 */
package com.seltafen.fitness.mealcards

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.sync.model.MeasurementUnits
import app.adapter.item.Cell
import app.util.NumberUtils
import app.util.loadImage as loadImageResource
import app.util.loadImage as loadImageUrl
import com.seltafen.base.utils.ViewUtils
import com.pdora.app.R.id as ViewIds
import com.seltafen.fitness.fooditem.SupplementEntry
import com.pdora.app.R
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate

class SuggestedMealContentAdapter(private val onItemClick: ((Cell) -> Unit)?) :
    AbsListItemAdapterDelegate<SupplementEntry, Cell, SuggestedMealContentAdapter.SuggestedMealContentViewHolder>() {

    override fun onBindViewHolder(
        item: SupplementEntry,
        holder: SuggestedMealContentViewHolder,
        payloads: MutableList<Any>
    ) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): SuggestedMealContentViewHolder {
        return LayoutInflater.from(parent.context).inflate(
            R.layout.layout_item_suggested_meal_content,
            parent, false
        ).let {
            SuggestedMealContentViewHolder(
                it
            )
        }
    }

    override fun isForViewType(item: Cell, items: MutableList<Cell>, position: Int): Boolean {
        return item is SupplementEntry
    }

    inner class SuggestedMealContentViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        fun bind(item: SupplementEntry) {
            itemView.apply {
                // Clearing the listener and texts and hiding the optional views keeps an entry
                // without a ref from showing data or click behaviour left by an earlier bind.
                findViewById<ConstraintLayout>(ViewIds.layoutFoodItem).setOnClickListener(null)
                findViewById<AppCompatTextView>(ViewIds.textFoodName).text = null
                findViewById<AppCompatTextView>(ViewIds.textFoodQty).text = null
                findViewById<AppCompatTextView>(ViewIds.textFoodUnit).text = null
                ViewUtils.setVisibility(false, findViewById<AppCompatImageView>(ViewIds.imageArrow))
                ViewUtils.setVisibility(false, findViewById<AppCompatImageView>(ViewIds.imageFoodItem))
                ViewUtils.setVisibility(
                    false,
                    findViewById<AppCompatTextView>(ViewIds.secondaryQty),
                    findViewById<AppCompatTextView>(ViewIds.secondaryUnit)
                )
                item.ref?.let {
                    itemView.findViewById<AppCompatImageView>(ViewIds.imageArrow).run {
                        ViewUtils.setVisibility(true, this)
                        setImageResource(R.drawable.arrow_right)
                    }
                    itemView.findViewById<AppCompatImageView>(ViewIds.imageFoodItem).run {
                        ViewUtils.setVisibility(true, this)
                        // The ref branch requires recipe to be non-null. An empty thumbnail falls
                        // back to the bundled placeholder drawable, and any other value is loaded
                        // as a URL.
                        if (it.recipe!!.thumbnail.isEmpty()){
                            loadImageResource(R.drawable.placeholder_meal_card_image)
                        }else{
                            loadImageUrl(it.recipe!!.thumbnail)
                        }
                    }
                    // A missing quantity counts as one, e.g. a null quantity with servingSize 30
                    // passes 30.0 × 1.0 = 30.0 to MeasurementUnits.ounce.
                    val qty = item.foodItem.quantity ?: 1.0
                    findViewById<AppCompatTextView>(ViewIds.textFoodName).text = it.recipe!!.displayName
                    findViewById<AppCompatTextView>(ViewIds.textFoodQty).text = NumberUtils.formatNumber(qty)
                    findViewById<AppCompatTextView>(ViewIds.textFoodUnit).text = it.tag?.value
                    // Reads the recipe again through safe calls. The secondary views show only
                    // when servingSize is positive and servingUnit is non-empty, and stay hidden
                    // otherwise.
                    item.ref?.recipe?.run {
                        if (servingSize>0) {
                            // The converted amount is formatted to two decimals and inserted into
                            // the text_slashValues string resource.
                            findViewById<AppCompatTextView>(ViewIds.secondaryQty).text=itemView.context.getString(R.string.text_slashValues,NumberUtils.formatDecimal(
                                MeasurementUnits.ounce(servingSize * qty,servingUnit),2
                            ))
                            findViewById<AppCompatTextView>(ViewIds.secondaryUnit).text=MeasurementUnits.unit(servingUnit)
                            ViewUtils.setVisibility(
                                servingUnit.isNotEmpty(),
                                findViewById<AppCompatTextView>(ViewIds.secondaryQty),
                                findViewById<AppCompatTextView>(ViewIds.secondaryUnit)
                            )
                        }else{
                            ViewUtils.setVisibility(
                                false,
                                findViewById<AppCompatTextView>(ViewIds.secondaryQty),
                                findViewById<AppCompatTextView>(ViewIds.secondaryUnit)
                            )
                        }
                    }
                    // The info label and value are hidden in this branch only, so entries without
                    // a ref leave them as they were.
                    ViewUtils.setVisibility(
                        false,
                        findViewById<AppCompatTextView>(ViewIds.textFoodInfo),
                        findViewById<AppCompatTextView>(ViewIds.textFoodInfoValue)
                    )
                    findViewById<ConstraintLayout>(ViewIds.layoutFoodItem).run {
                        // Passes the whole entry to the callback, and a null onItemClick makes the
                        // tap do nothing.
                        setOnClickListener {
                            onItemClick?.invoke(item)
                        }
                    }

                }
                // The extra image is hidden for every entry, with or without a ref.
                ViewUtils.setVisibility(false, findViewById<AppCompatImageView>(ViewIds.imageFoodExtra))
            }
        }
    }
}
