/*
 * Shows a form of nutrition cells for adding a new meal or updating an existing one, built by the
 * injected view model from an optional FoodInfo argument. As the user types, calories are
 * recomputed from protein, fat and carbs, and the serving label follows the serving spinners.
 * Spinner clicks store the chosen serving unit and measure type in fields that the save step reads
 * later. Pressing the add button validates the cells, creates or saves the item through the view
 * model, returns its remote path and macros as the activity result, and goes back. newInstance
 * writes the "is_edit_mode" and "user_meal_wrap" arguments that the setup and save steps read.
 */
package com.seltafen.fitness.fdcsearch

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import app.util.NumberUtils
import app.util.toggleVisibility
import app.core.base.BaseViewModelFragment
import app.ui.cell.UserInputCell
import app.ui.cell.UserInputCellSpinner
import app.ui.celllist.UserInputListener
import com.seltafen.base.utils.MealUnits
import com.seltafen.base.utils.MealUnits.MealUnit
import com.seltafen.base.utils.ViewUtils
import app.sync.model.FoodInfo
import com.pdora.app.R.id as ViewIds
import com.seltafen.fitness.adapter.SpinnerFormAdapter
import com.seltafen.fitness.nutrition.FoodItemMapper
import com.seltafen.fitness.validation.InputValidator
import app.home.model.NutritionColumn as NutritionField
import com.pdora.app.R
import org.koin.android.ext.android.inject
import java.util.Locale

/**
 * Listens to its own adapter for both spinner clicks and text changes, so every cell edit comes
 * back to this fragment.
 */
class AddNewMealFragment :
    BaseViewModelFragment<FoodItemMapper>(),
    SpinnerFormAdapter.OnSpinnerItemClickListener,
    UserInputListener {

    /* ★★★★★ UI ★★★★★ */
    lateinit var btBack       : AppCompatImageView
    lateinit var headerText   : AppCompatTextView

    /**
     * Null until viewInitialization runs; the add button's click handler dereferences it with !!.
     */
    var adapter                       : SpinnerFormAdapter? = null
    /**
     * Indexed by NutritionField ordinals, so the list from buildNutritionRows must keep that
     * column order. onValueChanged refreshes it from the adapter.
     */
    private var cells                 : List<Cell> = mutableListOf()

    /**
     * Used until a "Serving" spinner click replaces it.
     */
    private var selectedServingUnit   : String = "Teaspoon"
    /**
     * Changes only when a "Serving Size" click matches the volume or weight unit symbol.
     */
    private var selectedMeasureType   : String = MealUnit.MEAL_VOLUME.value

    override fun getLayoutRes(): Int
        = R.layout.fragment_add_new_meal
    override val viewModel by inject<FoodItemMapper>()

    /* ------------------------------------------------------------------
     *  lifecycle
     * ------------------------------------------------------------------ */
    override fun viewInitialization(view: View) {
        super.viewInitialization(view)

        // The header text lives inside the included topHeader view, so it is looked up in two
        // steps.
        headerText = requireView()
            .findViewById<View>(ViewIds.topHeader)!!
            .findViewById(R.id.tvHeaderText)
        headerText.text = getString(R.string.add_new_meal)

        /* ---------- read arguments ---------- */
        val editWrap = arguments?.getParcelable<FoodInfo>("user_meal_wrap")
        // In edit mode the serving line is shown at once, describing one serving of the existing
        // item with its serving size and measure unit.
        if (editWrap != null) {
            ViewUtils.setVisible(true, requireView().findViewById(ViewIds.text_serving))
            requireView().findViewById<AppCompatTextView>(ViewIds.text_serving).text =
                getString(
                    R.string.nutrition_serving,
                    NumberUtils.formatNumber(1),
                    editWrap.servingLabel(),
                    NumberUtils.formatNumber(editWrap.foodItem().servingSize),
                    editWrap.measure().unit
                )

            cells           = viewModel.buildNutritionRows(editWrap)
            headerText.text = getString(R.string.update_meal)
        } else {
            cells = viewModel.buildNutritionRows(null)
        }

        // The same cell list is shared with the adapter, and later reads go back through
        // adapter.items.
        adapter = SpinnerFormAdapter(cells, this, this)
        requireView().findViewById<RecyclerView>(ViewIds.recycler_nutrition)?.apply {
            layoutManager = LinearLayoutManager(this@AddNewMealFragment.context, RecyclerView.VERTICAL, false)
            adapter       = this@AddNewMealFragment.adapter
            isNestedScrollingEnabled = true
        }

        requireView().findViewById<AppCompatButton>(ViewIds.btn_add_new_item).apply {
            setOnClickListener {
                // Disabled to block repeat taps while saving; every failed check turns it back on.
                isEnabled = false
                // A true result lets the save go ahead; otherwise the button is re-enabled here.
                if (InputValidator.flagEmptySpinnerCells(adapter!!)) {
                    saveItems(adapter?.items ?: emptyList())
                } else {
                    isEnabled = true
                }
            }
        }

        btBack = requireView().findViewById<View>(ViewIds.topHeader).findViewById(R.id.ivClose)
        btBack.visibility = View.VISIBLE
        headerText.visibility = View.VISIBLE
        btBack.setImageResource(R.drawable.icon_close_circle_gr)
        btBack.setOnClickListener { requireActivity().onBackPressed() }
    }

    /* ------------------------------------------------------------------
     *  validation
     * ------------------------------------------------------------------ */
    private fun validateCells(list: List<Cell>): Boolean {
        // Returns false at the first failing cell, so only that one cell is flagged.
        for (cell in list) {
            when (cell) {
                is UserInputCell -> {
                    if (cell.value.isNullOrBlank()) {
                        showToast(getString(R.string.all_fields_text)); return false
                    }
                }
                is UserInputCellSpinner -> {
                    // Case-insensitive match, so "serving" and "SERVING" are also exempt from
                    // these checks.
                    if (cell.key.lowercase(Locale.getDefault()) != "Serving".lowercase(Locale.getDefault())) {
                        if (cell.value.isNullOrEmpty()) {
                            // The flag only shows after the row is rebound, which is why the row
                            // at this index is notified.
                            cell.showError = true
                            adapter?.notifyItemChanged(list.indexOf(cell))
                            return false
                        }
                        // Every spinner other than "Serving" must have a selection.
                        if (cell.spinnerTextValue.isBlank()) return false
                    }
                }
            }
        }
        return true
    }

    /* ------------------------------------------------------------------
     *  save meal
     * ------------------------------------------------------------------ */
    private fun saveItems(list: List<Cell>) {
        val editWrap  = arguments?.getParcelable<FoodInfo>("user_meal_wrap")
        // Defaults to false when the argument is missing.
        val isEdit    = arguments?.getBoolean("is_edit_mode", false) ?: false

        // Validation runs again here on the adapter's items, and a failure re-enables the add
        // button.
        if (!validateCells(list)) {
            requireView().findViewById<AppCompatButton>(ViewIds.btn_add_new_item).isEnabled = true
            return
        }

        // Add mode creates a new item. Edit mode saves into the passed wrap and returns that same
        // wrap. Edit mode without a wrap gives null, so both result extras are null.
        val newWrap: FoodInfo? = when {
            !isEdit -> viewModel.createFoodItem(list, selectedServingUnit, selectedMeasureType)
            editWrap != null -> {
                viewModel.saveFoodItem(editWrap, list, selectedServingUnit, selectedMeasureType)
                editWrap
            }
            else -> null
        }

        // The result is set before the back press, so the calling activity gets it when this
        // screen closes.
        activity?.apply {
            val intent = Intent().apply {
                putExtra("updated_food_path", newWrap?.remotePath)
                putExtra("updated_food_macros", newWrap?.foodItem()?.macros)
            }
            setResult(Activity.RESULT_OK, intent)
        }
        activity?.onBackPressed()
    }

    /* ------------------------------------------------------------------
     *  input callbacks (text changed)
     * ------------------------------------------------------------------ */
    override fun onValueChanged(changedText: String, cell: Cell) {
        // Reads the current items from the adapter so that the ordinal lookups below see the
        // latest values.
        cells = adapter?.items ?: emptyList()
        if (cell is UserInputCell) {
            // A blank field counts as "0", and text that does not parse becomes 0.0. Example:
            // carbs 10, protein 5 and fat 2 give (10+5)*4 + 2*9 = 78.
            val protein = (cells[NutritionField.PROTEIN.ordinal] as UserInputCell).value.orEmpty().ifEmpty { "0" }
            val fat = (cells[NutritionField.FAT.ordinal]      as UserInputCell).value.orEmpty().ifEmpty { "0" }
            val carbs = (cells[NutritionField.CARBS.ordinal]    as UserInputCell).value.orEmpty().ifEmpty { "0" }
            // 4 kcal per gram of carbs and protein, 9 kcal per gram of fat
            val calories = ((carbs.toDoubleOrNull() ?: 0.0) + (protein.toDoubleOrNull() ?: 0.0)) * 4 + (fat.toDoubleOrNull() ?: 0.0) * 9
            (cells[NutritionField.CALORIES.ordinal] as UserInputCell).value =
                NumberUtils.formatNumber(calories)
            // The computed calories are written into the cell object first; the row itself is
            // refreshed below.
            adapter?.setItems(cells)
            // Force RecyclerView to update calories
            val recyclerView = requireView().findViewById<RecyclerView>(ViewIds.recycler_nutrition)
            // Posting delays the calories row refresh to a later message on the view's queue, so
            // it does not run inside the current input callback.
            recyclerView.post {
                adapter?.notifyItemChanged(NutritionField.CALORIES.ordinal)
            }
        } else if (cell is UserInputCellSpinner) {
            when (cell.key) {
                "Serving", "Serving Size" -> {
                    // Either serving spinner rebuilds the label from the serving value, the unit
                    // text and the serving size value.
                    val v = requireView().findViewById<AppCompatTextView>(ViewIds.text_serving)
                    val servingSize = cells[NutritionField.SERVING_SIZE.ordinal] as UserInputCellSpinner
                    // The label is hidden while no unit text is chosen for the serving size.
                    v.toggleVisibility(!servingSize.spinnerTextValue.isNullOrEmpty())
                    v.text = getString(
                        R.string.nutrition_per_serving,
                        (cells[NutritionField.SERVING_VALUE.ordinal] as UserInputCellSpinner).value,
                        servingSize.spinnerTextValue,
                        servingSize.value
                    )
                }
            }
        }
    }

    /* ------------------------------------------------------------------
     *  adapter callbacks (spinner)
     * ------------------------------------------------------------------ */
    override fun onItemClick(selectedText: String, cell: Cell, position: Int) {
        // Only spinner cells change state here; any other cell is ignored.
        if (cell is UserInputCellSpinner) {
            when (cell.key) {
                "Serving" -> selectedServingUnit = selectedText
                "Serving Size" -> when (selectedText) {
                    // Matches the clicked text against each unit symbol. Text that matches neither
                    // leaves the measure type as it was.
                    MealUnits.getUnitSymbol(MealUnit.MEAL_VOLUME) -> selectedMeasureType =
                        MealUnit.MEAL_VOLUME.value
                    MealUnits.getUnitSymbol(MealUnit.MEAL_WEIGHT) -> selectedMeasureType =
                        MealUnit.MEAL_WEIGHT.value
                }
            }
        }
    }

    override fun onOptionChanged(position: Int, cell: UserInputCell) {}
    override fun onItemClicked(cell: Cell) {}

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /* ------------------------------------------------------------------
     *  companion
     * ------------------------------------------------------------------ */
    companion object {
        /**
         * A null isEdit is stored as false. A null wrap is left out of the bundle, so the
         * getParcelable reads return null.
         */
        fun newInstance(isEdit: Boolean?, wrap: FoodInfo?): AddNewMealFragment =
            AddNewMealFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("is_edit_mode", isEdit ?: false)
                    wrap?.let { putParcelable("user_meal_wrap", it) }
                }
            }
    }
}
