/*
 * Shows a wrapping list of selectable option cells plus a text field where the user types a new
 * option and presses Done to append it, already selected. Tapping a cell toggles its selection and
 * a delete tap removes it. The adapter reads the same cells list, so every change to it is
 * followed by an adapter notify call. The field's focus listener and refreshInputStyle share the
 * editing flag, which marks a focus loss so the next refresh resets the field. removeAddedOptions
 * keeps only the first initialCount cells and deselects them.
 */
package com.seltafen.fitness.ui.onboarding.bmr

import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.adapter.item.Cell
import app.model2.FlexAddCell
import app.model2.FlexCell
import app.ui.fragment.IndexFragment
import com.seltafen.base.helper.ActivityCallbacks
import com.seltafen.base.helper.KeyboardHelper
import com.seltafen.fitness.ui.onboarding.adapter.ItemActionAdapter
import com.google.android.flexbox.FlexboxLayoutManager
import com.pdora.app.R
import kotlinx.android.synthetic.main.flexbox_fragment.*

class OtherOptionsFragment : IndexFragment(), ItemActionAdapter.ItemActionListener,ActivityCallbacks {

    private var editing = false
    private val cells = mutableListOf<Cell>()
    private lateinit var adapter: ItemActionAdapter
    private lateinit var layoutManager: FlexboxLayoutManager
    private var initialCount: Int = 0
    // Starts at 0, so viewInitialization calls onIndexChanged(0) unless this is set to null first.
    private var initialSelection: Int? = 0

    override fun getLayoutRes() = R.layout.flexbox_fragment

    override fun viewInitialization(view: View) {
        super.viewInitialization(view)
        initialSelection?.let { onIndexChanged(it) }
        setupFlexboxList()

        etAddOther.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (!hasFocus) {
                    // Only a focus loss sets the flag; refreshInputStyle then takes its reset
                    // branch and sets it back to false.
                    editing = true
                    refreshInputStyle()
                } else {
                    refreshInputStyle()
                }
            }
        }
        etAddOther.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    val s = etAddOther.text.toString()
                    // Blank or whitespace-only text is ignored and stays in the field. Other text
                    // is added untrimmed, so " yoga " keeps its spaces.
                    if (!TextUtils.isEmpty(s.trim())) {
                        addOption(etAddOther.text.toString())
                        etAddOther.text?.clear()
                    }
                }
                // Returning false leaves the Done action to the default handling as well.
                return false
            }
        })

    }

    private fun setupFlexboxList() {
        adapter = ItemActionAdapter(this)
        // The adapter and this fragment share one list, so changes made here show up only after a
        // notify call.
        adapter.items = cells
        layoutManager = FlexboxLayoutManager(activity)
        layoutManager.setFlexDirection(0)
        layoutManager.setJustifyContent(2)
        rvFlexbox.layoutManager = layoutManager
        rvFlexbox.adapter = adapter
    }

    override fun onItemClick(position: Int) {
        // Flips the flag on the existing cell and redraws only that position.
        val flex = cells[position] as FlexCell
        flex.isSelected = !flex.isSelected
        adapter.notifyItemChanged(position)
        clearInputFocus()
    }

    private fun clearInputFocus() {
        etAddOther.isFocusableInTouchMode = false;
        etAddOther.isFocusable = false;
        etAddOther.isFocusableInTouchMode = true;
        etAddOther.isFocusable = true;
        // If the field had focus, this runs the focus listener's loss branch, which resets its
        // background and empties it.
        etAddOther.clearFocus()
        KeyboardHelper.hideKeyboard(activity)
    }

    private fun addOption(s: String) {
        val size = cells.size
        // Inserting at index size appends, so the new cell is always last.
        cells.add(size, FlexCell(s, true, true))
        (cells[size]as FlexCell).isSelected = true
        adapter.notifyDataSetChanged()
    }

    // When the field has just lost focus, reset its look and clear it; otherwise highlight it and focus it.
    private fun refreshInputStyle() {
        if(!editing){
            etAddOther.background = activity?.let { ContextCompat.getDrawable(it, R.drawable.round_purple_corners_white_body) }
            etAddOther.requestFocus()
        }else{
            editing = false
            etAddOther.background = activity?.let { ContextCompat.getDrawable(it, R.drawable.round_grey_corners_white_body) }
            etAddOther.text?.clear()
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun onDeleteItemClick(position: Int) {
        cells.removeAt(position)
        adapter.notifyItemRemoved(position)
    }

    override fun onPause() {
        // Drops focus and hides the keyboard before the fragment is paused.
        clearInputFocus()
        super.onPause()
    }

    override fun onEditModeChanged(isEditMode: Boolean) {
        if(!isEditMode){
            // Only the last cell is deselected, and only when it is a FlexAddCell. The full
            // refresh below runs either way.
            if(cells.isNotEmpty() && cells[cells.size - 1] is FlexAddCell)
                (cells[cells.size - 1] as FlexAddCell).isSelected = false
            adapter.notifyDataSetChanged()
        }
    }

    fun removeAddedOptions(){
        // With 5 cells and initialCount 2, cells 0 and 1 are deselected and cells 4, 3 and 2 are
        // removed.
        for (index in 0 until initialCount) {
            (cells[index] as FlexCell).isSelected = false
        }
        // Removing from the end backwards keeps the indices that are still to be visited valid.
        for (i in (cells.size -1) downTo (initialCount)) {
            cells.removeAt(i)
        }
        adapter.notifyDataSetChanged()
    }
}
