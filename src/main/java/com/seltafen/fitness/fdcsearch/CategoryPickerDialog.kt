/*
 * Shows a bottom sheet listing the enabled categories from the view model in a vertical list.
 * Tapping a cell dismisses the sheet and starts NutritionMenuActivity with a slide transition. The
 * activity receives the sheet's argument bundle, with the chosen entry's key added under "tag".
 * The bundle must be supplied through newInstance, because onCellSelected forwards the arguments
 * it was given.
 */
package com.seltafen.fitness.fdcsearch

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pdora.app.R.id as ViewIds
import com.seltafen.fitness.fooditem.TagKeyEntry
import com.seltafen.fitness.nutrition.DayNutritionViewModel
import com.seltafen.fitness.adapter.CellSelectAdapter
import com.seltafen.fitness.nutrition.activities.NutritionMenuActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.pdora.app.R
import org.koin.android.ext.android.inject
import app.adapter.item.Cell
import app.adapter.item.CellSelectListener

/**
 * Modal sheet that lets the user pick a category cell and launches [NutritionMenuActivity] for it.
 */
class CategoryPickerDialog : BottomSheetDialogFragment(), CellSelectListener {

    /**
     * Resolved lazily from Koin with inject() instead of the viewModel() delegate that the day
     * fragment uses, so which instance this is depends on the Koin definition.
     */
    val viewModel: DayNutritionViewModel by inject()

    companion object {
        /** Builds a prefilled dialog for the supplied [args] bundle. */
        fun newInstance(args: Bundle): CategoryPickerDialog {
            // The bundle is stored as given, and onCellSelected later writes into it.
            return CategoryPickerDialog().apply { arguments = args }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_category_picker, container, false)
    }

    /** Wires the category list and close action. */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCancelable = true

        val adapter: CellSelectAdapter = CellSelectAdapter(this)
        requireView().findViewById<RecyclerView>(ViewIds.recyclerView)?.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(ViewIds.recyclerView)?.adapter = adapter

        // The list is filled once, when the view is created, and is not observed, so later changes
        // to the enabled categories do not reach an open sheet.
        adapter.updateCells(viewModel.getEnabledCategories())

        // Dismisses the same way as a cell tap, so the close button and selection both leave
        // through dialog dismissal.
        requireView().findViewById<AppCompatImageView>(ViewIds.closeButton).setOnClickListener { dialog?.dismiss() }
    }

    /** Launches the menu for the selected category. */
    override fun onCellSelected(cell: Cell) {
        dialog?.dismiss()
        val intent: Intent = Intent(activity, NutritionMenuActivity::class.java)
        // Writes "tag" into the arguments bundle itself rather than a copy. If there are no
        // arguments, the activity starts with no extras at all.
        val _data2 = arguments
        if (_data2 != null) {
            // Assumes every cell from getEnabledCategories is a TagKeyEntry; any other Cell type
            // makes this cast throw.
            _data2.putString("tag", (cell as TagKeyEntry).key)
            intent.putExtras(_data2)
        }

        startActivity(intent)
        // Runs after startActivity so the new screen slides in from the right while this one
        // slides out to the left.
        activity?.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left)
    }
}
