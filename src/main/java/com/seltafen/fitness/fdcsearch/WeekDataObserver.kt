/*
 * Rebuilds the meal list whenever the observed day data changes. Each DayData emission drops the
 * previous cell-list subscription, requests a new list for the stored week, day index and tag, and
 * observes it on the fragment's view lifecycle to toggle the empty and list views and fill the
 * adapter.
 */
package com.seltafen.fitness.fdcsearch

import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import app.sync.model.DayData
import com.seltafen.base.utils.ViewUtils
import com.pdora.app.R.id as ViewIds
import com.seltafen.fitness.adapter.MealCellAdapter

internal class WeekDataObserver(
    private val weekId: String,
    private val index: Int,
    private val tagCategory: String,
    private val fragment: NutritionPickerFragment,
    private val adapter: MealCellAdapter
) : Observer<DayData> {
    /**
     * Undoes the last cell-list subscription; null until the first emission, and without it lists
     * from earlier emissions would keep updating the adapter.
     */
    private var detachCells: (() -> Unit)? = null

    override fun onChanged(t: DayData?) {
        detachCells?.invoke()
        val cells = fragment.viewModel.getMealPlanItems(weekId, index, tagCategory)
        val cellObserver = object : Observer<List<Cell>?> {
                    override fun onChanged(t: List<Cell>?) {
                        // A null or empty list shows the empty view and add button and hides the
                        // list and done button; any other list does the opposite.
                        ViewUtils.setVisible(
                            t.isNullOrEmpty(),
                            fragment.view?.findViewById<View>(ViewIds.emptyView),
                            fragment.view?.findViewById<AppCompatButton>(ViewIds.btnAddFood)
                        )
                        ViewUtils.setVisible(
                            t.isNullOrEmpty().not(),
                            fragment.view?.findViewById<RecyclerView>(ViewIds.rvFoodItems),
                            fragment.view?.findViewById<AppCompatButton>(ViewIds.btnDone)
                        )

                        adapter.update(t!!)
                    }
                }
        cells.observe(fragment.viewLifecycleOwner, cellObserver)
        detachCells = { cells.removeObserver(cellObserver) }
    }
}
