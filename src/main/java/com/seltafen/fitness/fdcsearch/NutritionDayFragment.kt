package com.seltafen.fitness.fdcsearch

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pdora.app.R.id as ViewIds
import com.seltafen.fitness.fooditem.DayGroupTag
import com.seltafen.fitness.fooditem.EmptyFoodEntry
import com.seltafen.fitness.adapter.AddMealCellAdapter
import com.seltafen.fitness.nutrition.DayNutritionViewModel
import com.seltafen.fitness.nutrition.activities.NutritionMenuActivity
import com.pdora.app.R
import org.koin.androidx.viewmodel.ext.android.viewModel
import shared.toolkit.data.model.Food
import app.adapter.item.Cell
import app.adapter.item.CellSelectListener
import app.core.base.BaseViewModelFragment as BindingFragment
import app.data.Resource

class NutritionDayFragment : BindingFragment<DayNutritionViewModel>(),
    CellSelectListener {

    override val viewModel: DayNutritionViewModel by viewModel()

    companion object {
        /** Builds a day fragment prefilled with the supplied navigation arguments. */
        fun newInstance(weekDocReference: String, selectedDate: String, dayIndex: Int): NutritionDayFragment {
            return NutritionDayFragment().apply {
                arguments = Bundle().apply {
                    putString("weekDocReference", weekDocReference)
                    putString("selectedDate", selectedDate)
                    putInt("dayIndex", dayIndex)
                }
            }
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_nutrition_day
    }

    override fun viewInitialization(view: View) {
        super.viewInitialization(view)
        val cellAdapter = AddMealCellAdapter(this, this)
        this.view?.findViewById<RecyclerView>(ViewIds.recyclerView)?.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        this.view?.findViewById<RecyclerView>(ViewIds.recyclerView)?.adapter = cellAdapter

        val bundle = arguments
        if (bundle != null) {
            val weekId = bundle.getString("weekDocReference", "")
            val date = bundle.getString("selectedDate", "")
            val dayIndex = bundle.getInt("dayIndex", 0)

            viewModel.loadDayCells(weekId, dayIndex, date).observe(viewLifecycleOwner, Observer { cells ->
                cellAdapter.update(cells)
            })

            viewModel.foodResource().observe(viewLifecycleOwner, NoOpObserver)
        }
    }

    private object NoOpObserver : Observer<Resource<Food>> {
        override fun onChanged(resource: Resource<Food>) {}
    }

    override fun onResume() {
        super.onResume()
        viewModel.refresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.clearCaches()
    }

    /** Opens the menu screen for a tagged food entry or shows the category picker sheet. */
    override fun onCellSelected(cell: Cell) {
        if (cell is EmptyFoodEntry) {
            val bundle = arguments
            if (bundle != null) {
                val sheet = CategoryPickerDialog.newInstance(bundle)
                sheet.show(parentFragmentManager, "tag")
            }
            return
        }

        val intent: Intent = Intent(activity, NutritionMenuActivity::class.java)
        val _data2 = arguments
        if (_data2 != null) {
            _data2.putString("tag", (cell as DayGroupTag).tagKey)
            intent.putExtras(_data2)
        }

        startActivity(intent)
        activity?.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left)
    }

    override fun statusBarColor(): Int {
        return R.color.nutirion_end_color
    }
}
