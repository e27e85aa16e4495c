/*
 * Binds a HeightSpinnerCell to a row holding two spinners, filled from cell.feetOptions and
 * cell.inchOptions and labelled by tvFeet and tvInch. Each bind builds fresh ArrayAdapters from
 * the cell's lists, restores the stored selections and applies the error and separator styling. It
 * also installs selection listeners that write the chosen entry back into selectedFeet or
 * selectedInches before telling the FormCellListener. The cell is the shared state: the listener
 * reads the values from it, and a later bind restores both spinners from those same fields.
 */
package com.seltafen.fitness.ui.onboarding.delegate

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.pdora.app.R.id as ViewIds
import com.seltafen.fitness.ui.onboarding.adapter.OnBoardingFormAdapter
import com.seltafen.ui.utils.DimensionUtils
import com.pdora.app.R
import app.adapter.item.Cell
import app.model2.HeightSpinnerCell
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate

class HeightSpinnerDelegate(private val listener: OnBoardingFormAdapter.FormCellListener?) : AbsListItemAdapterDelegate<HeightSpinnerCell, Cell, HeightSpinnerDelegate.HeightSpinnerViewHolder>() {

    /**
     * Payloads are ignored, so every update rebinds the whole row.
     */
    override fun onBindViewHolder(item: HeightSpinnerCell, holder: HeightSpinnerViewHolder, payloads: MutableList<Any>) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): HeightSpinnerViewHolder {
        return HeightSpinnerViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.cell_height_spinner_fat, parent, false), listener
        )
    }

    override fun isForViewType(item: Cell, items: MutableList<Cell>, position: Int): Boolean {
        return item is HeightSpinnerCell
    }

    class HeightSpinnerViewHolder(itemView: View, private val listener: OnBoardingFormAdapter.FormCellListener?) : RecyclerView.ViewHolder(itemView) {

        private val defaultBorderState = itemView.findViewById<View>(ViewIds.bottomBorder).background?.constantState

        fun bind(cell: HeightSpinnerCell) {
            // The adapters are rebuilt on every bind, so the spinners always show the cell's
            // current lists.
            val feetAdapter = ArrayAdapter(itemView.context, R.layout.height_spinner_list_item, cell.feetOptions)
            feetAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item)

            val inchAdapter = ArrayAdapter(itemView.context, R.layout.height_spinner_list_item, cell.inchOptions)
            inchAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item)

            itemView.findViewById<AppCompatTextView>(ViewIds.tvKeyName).text = cell.key
            itemView.findViewById<AppCompatSpinner>(ViewIds.etFeetSpinner).adapter = feetAdapter
            itemView.findViewById<AppCompatSpinner>(ViewIds.etInchSpinner).adapter = inchAdapter

            // getPosition finds the stored value in the adapter's list by equality.
            itemView.findViewById<AppCompatSpinner>(ViewIds.etFeetSpinner).setSelection(feetAdapter.getPosition(cell.selectedFeet))
            itemView.findViewById<AppCompatSpinner>(ViewIds.etInchSpinner).setSelection(inchAdapter.getPosition(cell.selectedInches))

            // The selection listeners store 0 when the first entry is chosen. So when both values
            // are 0, both spinners go back to index 0, even if 0 is not an entry in either list.
            if (cell.selectedFeet == 0 && cell.selectedInches == 0) {
                itemView.findViewById<AppCompatSpinner>(ViewIds.etFeetSpinner).setSelection(0)
                itemView.findViewById<AppCompatSpinner>(ViewIds.etInchSpinner).setSelection(0)
            }
            // Only the error state recolors the border; otherwise the original background is restored.
            if (cell.showError) {
                itemView.findViewById<View>(ViewIds.bottomBorder).setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.colorRed))
            } else {
                itemView.findViewById<View>(ViewIds.bottomBorder).background = defaultBorderState?.newDrawable()
            }

            // Tapping either label opens the matching spinner's dropdown through performClick.
            itemView.findViewById<AppCompatTextView>(ViewIds.tvFeet).setOnClickListener(FeetSpinnerClickListener(itemView))
            itemView.findViewById<AppCompatTextView>(ViewIds.tvInch).setOnClickListener(InchSpinnerClickListener(itemView))

            // Both touch listeners return false, so the spinners keep their default touch
            // handling.
            itemView.findViewById<AppCompatSpinner>(ViewIds.etFeetSpinner).setOnTouchListener(FeetSpinnerTouchListener)
            itemView.findViewById<AppCompatSpinner>(ViewIds.etInchSpinner).setOnTouchListener(InchSpinnerTouchListener)

            // Every row except the last insets its bottom border 15dp from the left.
            if (!cell.lastCell) {
                val params = itemView.findViewById<View>(ViewIds.bottomBorder).layoutParams as ConstraintLayout.LayoutParams
                params.setMargins(DimensionUtils.dpToPx(15), 0, 0, 0)
                itemView.findViewById<View>(ViewIds.bottomBorder).layoutParams = params
            } else {
                val params = itemView.findViewById<View>(ViewIds.bottomBorder).layoutParams as ConstraintLayout.LayoutParams
                params.setMargins(0, 0, 0, 0)
                itemView.findViewById<View>(ViewIds.bottomBorder).layoutParams = params
            }

            // The listener scans the list for entries equal to the chosen item. A match at index 0
            // stores 0, and any other match is cast to Int, so entries after the first must be
            // Ints. For example, with the list [first, 4, 5, 6], choosing position 2 matches 5, so
            // selectedFeet becomes 5.
            itemView.findViewById<AppCompatSpinner>(ViewIds.etFeetSpinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                    cell.feetOptions.indices.forEach {
                        if (parent.getItemAtPosition(position) == cell.feetOptions[it] && it > 0) {
                            cell.selectedFeet = cell.feetOptions[it] as Int
                        } else if (parent.getItemAtPosition(position) == cell.feetOptions[it] && it == 0) {
                            cell.selectedFeet = 0
                        }
                    }
                    // The listener gets an empty string and the cell, and reads both heights from
                    // the cell's selected values.
                    listener?.onItemClick("",  cell,adapterPosition)
                }

                override fun onNothingSelected(parent: AdapterView<*>) {
                    // void
                }
            }

            itemView.findViewById<AppCompatSpinner>(ViewIds.etInchSpinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                    // Works the same way as the first spinner, but writes to selectedInches from
                    // inchOptions.
                    cell.inchOptions.indices.forEach {
                        if (parent.getItemAtPosition(position) == cell.inchOptions[it] && it > 0) {
                            cell.selectedInches = cell.inchOptions[it] as Int
                        } else if (parent.getItemAtPosition(position) == cell.inchOptions[it] && it == 0) {
                            cell.selectedInches = 0
                        }
                    }
                    listener?.onItemClick("",  cell,adapterPosition)
                }

                override fun onNothingSelected(parent: AdapterView<*>) {
                    // void
                }
            }
        }

        /**
         * The spinner is looked up through itemView when the click happens, so one listener
         * instance works for whatever the row holds.
         */
        private class FeetSpinnerClickListener(private val itemView: View) : View.OnClickListener {
            override fun onClick(v: View?) {
                itemView.findViewById<AppCompatSpinner>(ViewIds.etFeetSpinner).performClick()
            }
        }

        private class InchSpinnerClickListener(private val itemView: View) : View.OnClickListener {
            override fun onClick(v: View?) {
                itemView.findViewById<AppCompatSpinner>(ViewIds.etInchSpinner).performClick()
            }
        }

        /**
         * These listeners are singletons with no state, shared by every holder.
         */
        private object FeetSpinnerTouchListener : View.OnTouchListener {
            override fun onTouch(p0: View?, p1: MotionEvent?): Boolean {
                return false
            }
        }

        private object InchSpinnerTouchListener : View.OnTouchListener {
            override fun onTouch(p0: View?, p1: MotionEvent?): Boolean {
                return false
            }
        }

    }
}
