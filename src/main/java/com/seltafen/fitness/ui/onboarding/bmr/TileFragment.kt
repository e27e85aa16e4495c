/*
 * Shows one onboarding question as a vertical list of tiles and records the user's answer.
 * viewInitialization picks the question data by the index passed through newInstance, and
 * setupTiles builds the cell list once from the options and earlier answers, adding a trailing add
 * cell when typed entries are allowed. Clicks, edits, additions and deletions arrive through the
 * adapter listener callbacks. Each callback changes the shared tiles list and tileData.optionsList
 * at matching indices, keeps the stored names in step through updateNames, and calls
 * updateProceedState so the activity learns whether anything is selected. submitSelection gathers
 * the selected options and saves them through the view model.
 */
package com.seltafen.fitness.ui.onboarding.bmr

import android.os.Bundle
import android.view.View
import android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import com.seltafen.base.helper.ActivityCallbacks
import com.seltafen.base.helper.ActivityHelper
import com.seltafen.base.helper.KeyboardHelper
import com.seltafen.fitbud.data.QuestionType.MULTI_SELECT
import com.seltafen.fitbud.data.QuestionType.PROFILE
import com.seltafen.fitbud.data.QuestionType.SINGLE_SELECT
import com.seltafen.fitbud.data.SUBTYPES
import com.seltafen.fitbud.data.User
import com.seltafen.fitness.ui.onboarding.adapter.EditableListAdapter
import com.seltafen.fitness.ui.onboarding.adapter.EditableListAdapter.EditableListListener
import com.seltafen.fitness.ui.onboarding.adapter.EditableListAdapter.ItemEditListener
import app.model2.TileAddCell
import app.model2.TileCell
import app.model.item.TileItem
import app.listener.OnDataSelectedListener
import app.listener.OnDataUpdatedListener
import app.ui.fragment.CategoryFragment
import app.zalretec.viewmodel.OnBoardingViewModel.OnBoardingDataModel
import com.pdora.app.R
import kotlinx.android.synthetic.main.tile_fragment.*

class TileFragment : CategoryFragment(), EditableListListener, ItemEditListener, ActivityCallbacks {
    // Question being shown, assigned in viewInitialization from getCategory; every other method
    // reads it, so none may run before the view is initialized.
    lateinit var tileData: OnBoardingDataModel
    // Created in setupTiles over the same tiles list, so changing tiles and then notifying the
    // adapter is how the screen refreshes.
    lateinit var rvAdapter: EditableListAdapter
    // Last position reported to onCurrentTileSelected.
    private var selectedPosition = 0
    // True while the list is not idle, as set by the scroll listener.
    private var isScrolling = false
    // Values added or renamed in this session, merged with currentValues before being persisted in
    // onItemAdd.
    private var selectedValues = ArrayList<String>()
    // Names stored under the question title, reloaded with getNames before each edit or delete and
    // written back with updateNames.
    private var currentValues = ArrayList<String>()
    private var fragmentIndex: Int? = 0

    // Backing list shared with the adapter. A TileCell at index i matches tileData.optionsList[i],
    // and when user text is enabled the last entry is the TileAddCell. It lives in the fragment
    // instance, so it can outlast the view, and setupTiles refills it only when it is empty.
    private val tiles: MutableList<Cell> = arrayListOf()
    private var selectedItems: ArrayList<String>? = arrayListOf()
    // Text typed in the add cell that has not yet become a tile; it is committed on scroll or on
    // submit.
    private var pendingInput: String = ""

    // Replaces the edited tile with a selected cell holding the new text, renames the option at
    // the same index, and swaps oldData for value in both name lists. A position of -1 skips all
    // of that, but the adapter still refreshes.
    override fun onItemEdited(value: String, position: Int, oldData: String) {
        if (position != -1) {
            currentValues = getNames(tileData.title)
            tiles[position] = TileCell(TileItem(value, true, "", "", selectable = true),
                    isButtonClicked = true)
            tileData.optionsList?.set(position, value)
            if (selectedValues.contains(oldData)) {
                val index = selectedValues.indexOf(oldData)
                selectedValues.set(index, value)
            }
            if (currentValues.contains(oldData)) {
                val index = currentValues.indexOf(oldData)
                currentValues.set(index, value)
                updateNames(currentValues, tileData.title)
            }
        }
        rvAdapter.updateItems(currentValues)
        updateProceedState()
    }


    private fun notifyDataUpdated() {
        (activity as OnDataUpdatedListener).onDataUpdated()
    }

    private fun setupTiles() {

        // Adds stored names to the options when one of them is missing
        currentValues = getNames(tileData.title.toString())
        // Puts stored names back into the options, so an entry typed earlier still shows after the
        // options are reloaded. This requires optionsList to be non-null whenever names exist.
        if (currentValues.isNotEmpty()) {
            for (i in 0 until currentValues.size) {
                if (!tileData.optionsList!!.contains(currentValues[i])) {
                    tileData.optionsList!!.add(currentValues[i])
                }
            }
        }

        // Builds cells only on first setup, which keeps selections made before a view rebuild.
        if (tiles.isEmpty()) {

            if (tileData.optionsList != null) {
                for (index in 0 until tileData.optionsList!!.size) {
                    // Options already in valueList start selected, and the activity is told that
                    // an answer exists.
                    if (!tileData.valueList.isNullOrEmpty() && tileData.valueList!!.contains(tileData.optionsList!![index])) {

                        tiles.add(
                                TileCell(
                                        TileItem(
                                                tileData.optionsList!![index],
                                                isAdded = true,
                                                type = tileData.type,
                                                selectable = false
                                        ),
                                        isButtonClicked = true
                                )
                        )

                        (activity as OnDataSelectedListener).onDataSelected(true)

                    } else {

                        // Every other option becomes an unselected, non-editable tile.
                        tiles.add(
                                TileCell(
                                        TileItem(
                                                tileData.optionsList!![index],
                                                type = tileData.type,
                                                isEditable = false
                                        ),
                                        isTileCell = true
                                )
                        )
                    }
                }

                // Earlier answers that are not among the options are appended to optionsList and
                // to tiles together, which keeps the two lists aligned by index.
                tileData.valueList?.forEach {

                    if (!tileData.optionsList!!.contains(it)) {

                        tileData.optionsList?.add(it)

                        tiles.add(
                                TileCell(
                                        TileItem(
                                                it,
                                                isAdded = true,
                                                type = tileData.type,
                                                selectable = !tileData.optionsList!!.contains(it)
                                        ),
                                        isButtonClicked = true
                                )
                        )
                        (activity as OnDataSelectedListener).onDataSelected(true)

                    }
                }
                // The add cell goes last, and later code relies on that position.
                if (tileData.enableUserText)
                    tiles.add(TileAddCell())
            }
        }

        rvAdapter = EditableListAdapter(tiles, this, this)
        rvTile.layoutManager =
                LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        rvTile.adapter = rvAdapter

        tvHeader.text = tileData.title

        // The adapter receives the names list from the view model, separately from the cells
        // passed to its constructor.
        rvAdapter.updateItems(viewModel.getStringList(tileData.title))

        // When a scroll settles and the last visible item is no longer the add cell, any typed
        // text for a select question becomes a tile, so text is not lost when the input scrolls
        // away.
        rvTile.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE

                        val layoutManager =
                                recyclerView.layoutManager as LinearLayoutManager
                        val position = layoutManager.findLastVisibleItemPosition()

                        val adapter = recyclerView.adapter as EditableListAdapter
                        if (adapter.items!![position] !is TileAddCell) {
                            if (tileData.type == SINGLE_SELECT.value || tileData.type == MULTI_SELECT.value) {
                                if (pendingInput.isNotEmpty()) {
                                    onItemAdd(pendingInput)
                                    pendingInput = ""
                                }
                            }
                        }

                        updateProceedState()
                    }

                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                    }
                })
    }

    override fun getLayoutRes(): Int {
        return R.layout.tile_fragment
    }

    override fun viewInitialization(view: View) {
        super.viewInitialization(view)

        // Registers for activity callbacks.
        activity?.let { ActivityHelper.listener.register(it, this) }

        // Reads the index that newInstance stored under the same key, falling back to 0.
        fragmentIndex = arguments?.getInt("currentFragmentIndex", 0)

        fragmentIndex?.let {
            tileData = getCategory(it)
        }

        // A gender question always offers this fixed pair of options, whatever the loaded data
        // holds.
        if (tileData.subType == SUBTYPES.GENDER.value) {
            tileData.optionsList = arrayListOf("Male", "Female")
        }

        // Keeps the soft keyboard hidden when the screen opens.
        requireActivity().window.setSoftInputMode(SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        KeyboardHelper.hideKeyboard(activity)

        (activity as OnDataSelectedListener).onDataSelected(false)
        // Proceed starts disabled, then setupTiles may enable it for preselected answers, and
        // updateProceedState settles the final state.
        setupTiles()
        updateProceedState()
    }

    // Tells the activity whether any TileCell is selected. The scan stops at the first clicked
    // cell with true and reports false after each unclicked entry. An empty list reports nothing,
    // and question types other than these three also report nothing.
    private fun updateProceedState() {

        if (tileData.type == PROFILE.value || tileData.type == SINGLE_SELECT.value) {
            for (i in 0 until tiles.size) {
                if (tiles[i] is TileCell) {
                    if ((tiles[i] as TileCell).isButtonClicked) {
                        (activity as OnDataSelectedListener).onDataSelected(true)
                        return
                    }
                }
                (activity as OnDataSelectedListener).onDataSelected(false)
            }
        } else if (tileData.type == MULTI_SELECT.value) {
            // For multi-select the add cell is left out; for example, 4 entries with user text
            // enabled are scanned over indices 0 to 2.
            val size = if (tileData.enableUserText) 1 else 0
            for (i in 0 until tiles.size - size) {
                if (tiles[i] is TileCell) {
                    if ((tiles[i] as TileCell).isButtonClicked) {
                        (activity as OnDataSelectedListener).onDataSelected(true)
                        return
                    }
                }
                (activity as OnDataSelectedListener).onDataSelected(false)
            }
        }
    }

    // Inserts a typed value as a new selected tile just before the add cell and appends it to
    // optionsList. Both end at the same index, which keeps tiles and options aligned.
    override fun onItemAdd(value: String) {

        // For example, three options plus the add cell give size 4 and size1 1, so the new tile
        // goes to index 3 and the add cell moves to index 4, the old size.
        val size = tiles.size
        val size1 = if (tileData.enableUserText) 1 else 0

        if (tileData.type == PROFILE.value || tileData.type == SINGLE_SELECT.value) {

            for (i in 0 until tiles.size) {
                if (tiles[i] is TileCell) {
                    (tiles[i] as TileCell).isButtonClicked = false
                }
            }

            // Stored names are merged in without duplicates before the new value, so updateNames
            // keeps earlier entries.
            if (currentValues.isNotEmpty()) {
                currentValues.forEach { if (!selectedValues.contains(it)) selectedValues.add(it) }
                selectedValues.add(value)
            } else {
                selectedValues.add(value)
            }

            updateNames(selectedValues, tileData.title)

            // For single-select, all other selections were cleared above, so the new tile becomes
            // the only selected one.
            tiles.add(
                    size - size1, TileCell(
                    TileItem(value, true, "", "", selectable = true, isEditable = true),
                    isButtonClicked = true, isTileCell = false
            )
            )

            tileData.optionsList?.add(value)

            for (i in 0 until tiles.size - size1) {
                if (tiles[i] is TileAddCell) {
                    (tiles[size] as TileAddCell).isSelected = false
                }
            }

            // The whole list is refreshed here, while the multi-select branch below notifies only
            // the changed rows.
            rvAdapter.updateItems(viewModel.getStringList(tileData.title))

        } else if (tileData.type == MULTI_SELECT.value) {
            tiles.add(
                    size - size1, TileCell(
                    TileItem(value, true, "", "", selectable = true),
                    isButtonClicked = true
            )
            )
            tileData.optionsList?.add(value)
            (tiles[size] as TileAddCell).isSelected = false
            // Notifies the inserted row and the add cell, which now sits at the old size index.
            rvAdapter.notifyItemInserted(size - size1)
            rvAdapter.notifyItemChanged(size)
        }

        updateProceedState()
    }

    // For single-select, only the chosen TileCell ends up clicked and enabled, and every TileCell
    // is marked selected. For multi-select, the chosen tile's clicked state flips.
    override fun onCurrentTileSelected(position: Int) {
        selectedPosition = position

        if (tileData.type == PROFILE.value || tileData.type == SINGLE_SELECT.value) {
            for (i in 0 until tiles.size) {
                if (tiles[i] is TileCell) {
                    if (i == selectedPosition) {
                        (tiles[i] as TileCell).isButtonClicked = true
                        (tiles[i] as TileCell).tileAddData.isSelected = true
                        (tiles[i] as TileCell).tileAddData.isEnabled = true
                    } else {
                        (tiles[i] as TileCell).isButtonClicked = false
                        (tiles[i] as TileCell).tileAddData.isSelected = true
                    }
                }
            }
            // A full refresh is used because every TileCell may have changed.
            rvAdapter.notifyDataSetChanged()
        } else if (tileData.type == MULTI_SELECT.value) {
            (tiles[selectedPosition] as TileCell).isButtonClicked =
                    !(tiles[selectedPosition] as TileCell).isButtonClicked
            // Only the toggled row is redrawn.
            rvAdapter.notifyItemChanged(selectedPosition)
        }

    }

    // Single-select clicks make the tapped TileCell the only clicked one. Multi-select clicks flip
    // just that tile. The proceed state is recomputed in both cases.
    override fun onItemClick(position: Int, isSelected: Boolean) {
        if (tileData.type == PROFILE.value || tileData.type == SINGLE_SELECT.value) {

            for (i in 0 until tiles.size) {
                if (tiles[i] is TileCell) {
                    if (i == position) {
                        (tiles[i] as TileCell).isButtonClicked = true
                    } else {
                        (tiles[i] as TileCell).isButtonClicked = false
                    }
                }
            }

            // The whole list is refreshed because the previous selection also changed.
            rvAdapter.updateItems(viewModel.getStringList(tileData.title))

        } else if (tileData.type == MULTI_SELECT.value) {

            (tiles[position] as TileCell).isButtonClicked =
                    !(tiles[position] as TileCell).isButtonClicked
            rvAdapter.notifyItemChanged(position)

        }

        updateProceedState()

    }

    // Commits pending typed text first, so it can count as a selection, then collects the text of
    // every clicked TileCell from optionsList by the same index.
    fun submitSelection() {

        if (tileData.type == SINGLE_SELECT.value || tileData.type == MULTI_SELECT.value) {
            if (pendingInput.isNotEmpty()) {
                onItemAdd(pendingInput)
                pendingInput = ""
            }
        }
        // Cleared on each call, so a repeat submit does not carry over older picks.
        selectedItems?.clear()

        for (i in 0 until tiles.size) {
            if (tiles[i] is TileCell) {
                if ((tiles[i] as TileCell).isButtonClicked) {
                    tileData.optionsList?.get(i)?.let {
                        selectedItems?.add(it)
                    }
                }
            }
        }

        // With nothing selected, the user sees a prompt and nothing is saved.
        if (selectedItems == null || selectedItems!!.isEmpty()) {
            showToast(getString(R.string.please_enter_something))
            return
        }

        selectedItems?.let {
            // Saves the picked values under the question id.
            viewModel.saveOnboardingResponse(tileData.id, it)

            // For a gender question, the first pick is also written to the profile field and to
            // the cached user profile.
            if (tileData.subType == SUBTYPES.GENDER.value) {
                viewModel.saveProfileField(SUBTYPES.GENDER.value, it.first())
                (viewModel.userData.data?.profile)?.gender = it.first()
            }
            // Tells the activity that the answer was saved.
            notifyDataUpdated()
        }
    }

    // Typed text is only held here; it becomes a tile through onItemAdd.
    override fun onAddTextChanged(value: String) {
        pendingInput = value
        updateProceedState()
    }

    // Removes the option's text from both name lists and persists the result, then drops the tile
    // and the option at the same position to keep them aligned.
    override fun onItemDelete(position: Int) {
        currentValues = getNames(tileData.title)

        if (selectedValues.isNotEmpty() && selectedValues.contains(tileData.optionsList?.get(position))) {
            selectedValues.remove(tileData.optionsList?.get(position))
        }

        if (currentValues.contains(tileData.optionsList?.get(position))) {
            currentValues.remove(tileData.optionsList?.get(position))
        }
        updateNames(currentValues, tileData.title)

        // The value must be read from optionsList above before this removal shifts later indices.
        tiles.removeAt(position)
        tileData.optionsList?.removeAt(position)

        rvAdapter.notifyItemRemoved(position)

        rvAdapter.updateItems(viewModel.getStringList(tileData.title))

        updateProceedState()
    }

    // When the add cell's input loses focus, it is shown as unselected again.
    override fun onEditModeChanged(hasFocus: Boolean) {
        if (!hasFocus && tiles.isNotEmpty() && tiles.last() is TileAddCell) {
            (tiles.last() as TileAddCell).isSelected = false
            rvAdapter.notifyItemChanged(tiles.size - 1)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object FACTORY {

        /**
         * The position is stored in the arguments, where viewInitialization reads it back to
         * choose the question.
         */
        fun newInstance(position: Int): TileFragment {
            val fragment = TileFragment()
            val bundle = Bundle()
            bundle.putInt("currentFragmentIndex", position)
            fragment.arguments = bundle
            return fragment
        }
    }

}
