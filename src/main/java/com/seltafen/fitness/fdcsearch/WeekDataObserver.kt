package com.seltafen.fitness.fdcsearch

import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import app.base.model.food.DayData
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
    override fun onChanged(t: DayData?) {
        fragment.viewModel.getMealPlanItems(weekId, index, tagCategory)
            .observe(
                fragment.viewLifecycleOwner,
                object : Observer<List<Cell>?> {
                    override fun onChanged(t: List<Cell>?) {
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
            )
    }
}
