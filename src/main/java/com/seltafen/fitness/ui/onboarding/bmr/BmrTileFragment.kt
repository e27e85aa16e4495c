/*
 * Shows one onboarding step as a vertical list of option tiles, lets the user pick one, and saves
 * the picked option. On view setup it loads the step's data by the index passed in arguments,
 * hides the keyboard, and builds cells that carry the selection state. Tile clicks change the
 * cells' buttonClicked flags, and the host activity is told whether any tile is chosen.
 * submitSelection turns the clicked cells back into options, saves them through the view model,
 * and then tells the activity that data changed.
 */
package com.seltafen.fitness.ui.onboarding.bmr

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.item.Cell
import com.seltafen.base.helper.ActivityCallbacks
import com.seltafen.base.helper.ActivityHelper
import com.seltafen.base.helper.KeyboardHelper
import com.seltafen.fitbud.data.BmrOptions
import com.seltafen.fitness.ui.onboarding.adapter.OnBoardingAdapter
import app.model2.BmrTileCell
import app.model2.TileAddCell
import app.listener.OnDataSelectedListener as OnDataSelected
import app.listener.OnDataUpdatedListener as OnDataUpdated
import app.model.item.BmrTileItem
import app.ui.fragment.OptionFragment
import app.zalretec.viewmodel.OnBoardingViewModel
import com.pdora.app.R
import kotlinx.android.synthetic.main.bmr_tile_fragment.*

class BmrTileFragment : OptionFragment(), OnBoardingAdapter.OnBoardingItemClickListener, ActivityCallbacks {
    // Assigned only when an index is read from arguments, so the fragment must be created through
    // newInstance or later access throws.
    lateinit var tileData: OnBoardingViewModel.BmrDataModel

    private var selectedIndex: Int = 0
    private val cells: MutableList<Cell> = mutableListOf()
    private var currentIndex : Int? = 0
    private var selectedOptions: MutableList<BmrOptions>? = mutableListOf()
    override fun getLayoutRes(): Int = R.layout.bmr_tile_fragment

    lateinit var rvAdapter: OnBoardingAdapter
    override fun viewInitialization(view: View) {
        super.viewInitialization(view)
        activity?.let { ActivityHelper.register(it, this) }

        // Reads back the key written by newInstance; a missing key gives 0.
        currentIndex = arguments?.getInt("currentFragmentIndex", 0)

        currentIndex?.let {
            tileData = getOption(it)
        }

        val activity = requireActivity()
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        // The activity is first told nothing is selected, and notifySelectionChanged below then
        // corrects this if a tile starts out chosen.
        KeyboardHelper.hideKeyboard(activity)
        (activity as OnDataSelected).onDataSelected(false)
        setupRecyclerView()
        notifySelectionChanged()
    }

    private fun notifySelectionChanged() {
        // Stops at the first clicked tile with a true report; if none is clicked, the last report
        // is false, and an empty list reports nothing.
        for (i in cells.indices) {
            if (cells[i] is BmrTileCell) {
                val cell = cells[i] as BmrTileCell
                if (cell.buttonClicked){
                    (activity as OnDataSelected).onDataSelected(true)
                    return
                }
            }
            (activity as OnDataSelected).onDataSelected(false)
        }
    }
    private fun setupRecyclerView() {
        // Cells are built only once, so when the view is recreated the same cells keep their
        // clicked state.
        if (cells.isEmpty()) {
            if (tileData.optionsList != null) {
                for (i in tileData.optionsList!!.indices) {
                    val option = tileData.optionsList?.getOrNull(i)
                    if (option != null) {
                        val tileItem = BmrTileItem(
                            option.text,
                            tileData.valueList?.getOrNull(0)?.id == option.id,
                            data = option
                        )
                        cells.add(
                            BmrTileCell(
                                tileItem,
                                tileData.valueList?.getOrNull(0)?.id == option.id,
                                true
                            )
                        )
                    }
                }
            }
        }
        // A new adapter is made on every setup but shares the same cells list.
        rvAdapter = OnBoardingAdapter(
            cells,
            this
        )
        rvTile.layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        rvTile.adapter = rvAdapter
        tvHeader.text = tileData.title
    }


    private fun notifyDataUpdated() {
        (activity as OnDataUpdated).onDataUpdated()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object {
        fun newInstance(index: Int) = BmrTileFragment().apply {
            arguments = Bundle().apply {
                putInt("currentFragmentIndex", index)
            }
        }
    }

    override fun onCurrentTileSelected(position: Int) {
        selectedIndex = position
        (cells.get(position) as BmrTileCell).buttonClicked = !(cells.get(selectedIndex) as BmrTileCell).buttonClicked
        rvAdapter.notifyItemChanged(selectedIndex)
    }

    override fun onItemClick(position: Int, value: Boolean) {
        // Single choice: only the tapped tile stays clicked.
        for (i in cells.indices) {
            if (cells[i] is BmrTileCell) {
                (cells[i] as BmrTileCell).buttonClicked = i == position
            }
        }
        rvAdapter.updateItems(cells)
        notifySelectionChanged()
    }

    override fun onEditModeChanged(value: Boolean) {
        // When edit mode ends, a trailing add tile is deselected and only that row is redrawn.
        if (!value && cells.isNotEmpty() && cells.last() is TileAddCell) {
            (cells.last() as TileAddCell).isSelected = false
            rvAdapter.notifyItemChanged(cells.size - 1)
        }
    }

    fun submitSelection() {
        // Gather selected options based on button click
        selectedOptions?.clear()
        for (i in cells.indices) {
            if(cells.get(i) is BmrTileCell){
                val cell = cells.get(i) as BmrTileCell
                if (cell.buttonClicked) {
                    // Uses the cell index as the option index, following the order in which
                    // setupRecyclerView added the cells.
                    tileData.optionsList?.get(i)?.let { selectedOptions?.add(it) }
                }
            }
        }

        // With nothing chosen, a toast is shown and nothing is saved or reported.
        if (selectedOptions.isNullOrEmpty()) {
            showToast(getString(R.string.please_enter_something))
            return
        }

        selectedOptions?.let {
            val viewModel = viewModel
            // A new ArrayList copy is passed, so clearing selectedOptions later does not change
            // what was saved.
            viewModel.saveBmrResponse(tileData.id, ArrayList(it))

            notifyDataUpdated()
        }
    }
}
