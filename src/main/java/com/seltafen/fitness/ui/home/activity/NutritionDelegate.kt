/*
 * Renders NutritionCell items in a RecyclerView of Cells: isForViewType claims only NutritionCell
 * items, onCreateViewHolder inflates the layout and gives the click callback to the holder, and
 * onBindViewHolder passes the cell's model, flag and width to bind. bind sizes the card from that
 * width, fills macro progress bars through MacroPercent, shows consumed and assigned amounts, and
 * loads a thumbnail with Glide. The holder's boundThumbnail lets a late Glide result from an
 * earlier bind of a recycled holder be dropped.
 */
package com.seltafen.fitness.ui.home.activity

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import app.home.cells.NutritionCell
import app.home.model.NutritionModel
import app.units.UnitConfigManager
import app.util.ContextUtils
import com.seltafen.base.utils.ViewUtils as DrawableUtils
import com.seltafen.base.utils.ViewUtils
import com.pdora.app.R.id as ViewIds
import com.bumptech.glide.Glide
import com.pdora.app.R
import kotlin.math.roundToInt

class NutritionDelegate(private val onCellClick: (Cell) -> Unit) : com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate<NutritionCell, Cell, NutritionDelegate.NutritionViewHolder>() {

    class NutritionViewHolder(itemView: View, private val clickListener: (Cell) -> Unit) : RecyclerView.ViewHolder(itemView) {

        /**
         * Thumbnail URL of the most recent bind; Glide callbacks compare against it because a load
         * started for an earlier item can finish after this holder is rebound.
         */
        private var boundThumbnail: String? = null

        fun bind(meals: NutritionModel?, firstElement: Boolean, width: Int) {
            // Subtracts 30dp converted to pixels, rounded by adding 0.5 before truncating; e.g.
            // width 1080 at density 3 gives 90.5, so 90 and cWidth 990, and the height set below
            // is 990 / 1.33, truncated to 744.
            val cWidth = width - (30 * itemView.context.resources.displayMetrics.density + 0.5f).toInt()

            // The layout pass this schedules runs after bind returns, so it picks up the height
            // and width set on the next two lines.
            itemView.findViewById<CardView>(ViewIds.nutritionLayout).requestLayout()
            itemView.findViewById<CardView>(ViewIds.nutritionLayout).layoutParams.height = (cWidth / 1.33f).toInt()
            itemView.findViewById<CardView>(ViewIds.nutritionLayout).layoutParams.width = cWidth

            itemView.findViewById<AppCompatTextView>(ViewIds.nutritionText).text = meals?.title

            // Percent is macros.protein over meals.macros.protein times 100; e.g. 30 over 120
            // gives 25, and a missing value or a zero target gives 0.
            val proteinPercent = MacroPercent.percentOf(meals?.macros?.protein, meals?.meals?.macros?.protein)
            itemView.findViewById<ProgressBar>(ViewIds.proteinProgress)?.progress = proteinPercent
            // The zero indicator appears only when the percent is 0 and meals is present, so a
            // missing meals object keeps it hidden even at 0.
            ViewUtils.setVisibility(proteinPercent == 0 && meals?.meals != null, itemView.findViewById(ViewIds.zeroProteinIndicator))

            val carbsPercent = MacroPercent.percentOf(meals?.macros?.carbs, meals?.meals?.macros?.carbs)
            itemView.findViewById<ProgressBar>(ViewIds.carbsProgress)?.progress = carbsPercent
            ViewUtils.setVisibility(carbsPercent == 0 && meals?.meals != null, itemView.findViewById(ViewIds.zeroCarbsIndicator))

            val fatPercent = MacroPercent.percentOf(meals?.macros?.fat, meals?.meals?.macros?.fat)
            itemView.findViewById<ProgressBar>(ViewIds.fatProgress)?.progress = fatPercent
            ViewUtils.setVisibility(fatPercent == 0 && meals?.meals != null, itemView.findViewById(ViewIds.zeroFatIndicator))

            itemView.findViewById<TextView>(ViewIds.availableCalories).text = "${meals?.macros?.calories?.roundToInt() ?: 0}"

            // run yields the result of setting the text, which is not null, so the elvis branch
            // hides maxCalories only when meals.meals.macros is null.
            meals?.meals?.macros?.run {
                val showMeals = (calories > 0.0)
                ViewUtils.setVisibility(showMeals, itemView.findViewById(ViewIds.maxCalories))
                itemView.findViewById<TextView>(ViewIds.maxCalories).text = itemView.context.getString(R.string.nutrition_slash_cals, calories.roundToInt().toString())
            } ?: ViewUtils.setVisibility(false, itemView.findViewById(ViewIds.maxCalories))

            itemView.findViewById<TextView>(ViewIds.proteinConsumed).text = "${meals?.macros?.protein?.roundToInt() ?: 0}"
            meals?.meals?.macros?.run {
                val showProtein = (protein > 0.0)
                ViewUtils.setVisibility(showProtein, itemView.findViewById(ViewIds.proteinAssigned))

                // When protein is 0 or less the view is hidden and its old text is left in place.
                if (protein > 0.0) {
                    itemView.findViewById<TextView>(ViewIds.proteinAssigned).text = itemView.context.getString(R.string.text_slashValues, "${protein.roundToInt()}")
                }
            } ?: ViewUtils.setVisibility(false, itemView.findViewById(ViewIds.proteinAssigned))

            itemView.findViewById<TextView>(ViewIds.fatConsumed).text = "${meals?.macros?.fat?.roundToInt() ?: 0}"
            meals?.meals?.macros?.run {
                val showFat = fat > 0.0
                ViewUtils.setVisibility(showFat, itemView.findViewById(ViewIds.fatAssigned))

                if (fat > 0.0) {
                    itemView.findViewById<TextView>(ViewIds.fatAssigned).text = itemView.context.getString(R.string.text_slashValues, "${fat.roundToInt()}")
                }
            } ?: ViewUtils.setVisibility(false, itemView.findViewById(ViewIds.fatAssigned))

            itemView.findViewById<TextView>(ViewIds.carbsConsumed).text = "${meals?.macros?.carbs?.roundToInt() ?: 0}"
            meals?.meals?.macros?.run {
                val showCarbs = carbs > 0.0
                ViewUtils.setVisibility(showCarbs, itemView.findViewById(ViewIds.carbsAssigned))

                if (carbs > 0.0) {
                    itemView.findViewById<TextView>(ViewIds.carbsAssigned).text = itemView.context.getString(R.string.text_slashValues, "${carbs.roundToInt()}")
                }
            } ?: ViewUtils.setVisibility(false, itemView.findViewById(ViewIds.carbsAssigned))

            // 12dp converted to pixels, passed with the configured colors and a top-right to
            // bottom-left orientation to build the background drawable.
            val dipToPixels = ContextUtils.dipToPixels(itemView.context, 12f)

            val bgDrawable = DrawableUtils.drawable(UnitConfigManager.getMlColors(), GradientDrawable.Orientation.TR_BL, dipToPixels.toFloat())
            val thumbnail = meals?.meals?.thumbnail
            // Recorded before any load starts so that the callback below can tell whether this
            // holder has since been bound to another thumbnail.
            boundThumbnail = thumbnail
            if (meals?.meals?.thumbnail.isNullOrEmpty()) {
                // Without a thumbnail the colored drawable is the final background.
                itemView.findViewById<ConstraintLayout>(ViewIds.cl_meal).background = bgDrawable
                itemView.findViewById<View>(ViewIds.gradient_before).visibility = View.GONE
            } else {
                // The colored drawable stays as background until the image arrives;
                // gradient_before stays hidden until then.
                itemView.findViewById<View>(ViewIds.gradient_before).visibility = View.GONE
                itemView.findViewById<ConstraintLayout>(ViewIds.cl_meal).background = bgDrawable
                itemView.findViewById<ConstraintLayout>(ViewIds.cl_meal).let {
                    // Load the thumbnail once the layout has been measured, sized to the layout
                    it.post {
                        // Reading the width and height inside post uses the measured size of
                        // cl_meal, so the image is decoded and center-cropped to that size.
                        Glide.with(it.findViewById<ConstraintLayout>(ViewIds.cl_meal)).load(ViewUtils.adjustImageUrl(meals?.meals?.thumbnail ?: "")).centerCrop().into(object : com.bumptech.glide.request.target.CustomTarget<Drawable>(it.width, it.height) {
                            override fun onResourceReady(resource: Drawable, transition: com.bumptech.glide.request.transition.Transition<in Drawable>?) {
                                // Drops a result whose thumbnail no longer matches the current
                                // bind, so a recycled row never shows another item's image.
                                if (boundThumbnail != thumbnail) return
                                it.background = resource
                                it.findViewById<View>(ViewIds.gradient_before).visibility = View.VISIBLE
                            }

                            override fun onLoadCleared(placeholder: Drawable?) {
                            }
                        })
                    }
                }
            }

            // The click passes a new NutritionCell built from the bind arguments, not the instance
            // the adapter holds.
            itemView.setOnClickListener { clickListener(NutritionCell(meals, firstElement, width)) }
        }
    }

    override fun onBindViewHolder(item: NutritionCell, holder: NutritionViewHolder, payloads: List<Any>) {
        // Payloads are ignored, so every bind, partial or not, redraws the whole row.
        holder.bind(item.meals, item.firstElement, item.width)
    }

    override fun onCreateViewHolder(parent: ViewGroup): NutritionViewHolder {
        val inflater = LayoutInflater.from(parent.context).inflate(R.layout.nutrition_delegate, parent, false)
        return NutritionViewHolder(inflater, onCellClick)
    }

    override fun isForViewType(item: Cell, items: MutableList<Cell>, position: Int): Boolean = item is NutritionCell
}
