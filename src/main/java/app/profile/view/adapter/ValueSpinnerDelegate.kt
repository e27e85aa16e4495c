/*
 * Shows each UnitSystemSpinnerCell as a labelled dropdown of plain strings and reports the picked
 * string through the constructor's onItemClick callback. isForViewType routes cells of that type
 * here and onCreateViewHolder inflates the row. onBindViewHolder rebuilds the adapter and listener
 * on every bind and ignores payloads.
 */
package app.profile.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import app.profile.R
import app.profile.units.UnitSystemSpinnerCell

class ValueSpinnerDelegate(private val onItemClick: (String) -> Unit) :
    com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate<UnitSystemSpinnerCell, Cell, ValueSpinnerDelegate.SpinnerViewHolder>() {

    override fun isForViewType(item: Cell, items: MutableList<Cell>, position: Int): Boolean {
        return item is UnitSystemSpinnerCell
    }

    override fun onCreateViewHolder(parent: ViewGroup): SpinnerViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.unit_spinner_cell, parent, false)
        return SpinnerViewHolder(itemView, onItemClick)
    }

    override fun onBindViewHolder(
        item: UnitSystemSpinnerCell,
        holder: SpinnerViewHolder,
        payloads: MutableList<Any>
    ) {
        holder.bind(item)
    }

    class SpinnerViewHolder(itemView: View, private val onItemClick: (String) -> Unit) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * There is no single-value case here: the spinner is shown even when the list has one
         * entry.
         */
        fun bind(item: UnitSystemSpinnerCell) {
            val adapter =
                ArrayAdapter(itemView.context, R.layout.spinner_item, item.spinnerList).apply {
                    // Specify the layout to use when the list of choices appears
                    setDropDownViewResource(R.layout.spinner_dropdown_item)
                }
            itemView.findViewById<AppCompatTextView>(R.id.tvSpinner).text = item.key
            itemView.findViewById<AppCompatSpinner>(R.id.spinnerValue).adapter = adapter
            // The listener below does not write the choice back to selectedItemPosition, so a
            // rebind shows whatever position the cell holds at that time.
            itemView.findViewById<AppCompatSpinner>(R.id.spinnerValue)
                .setSelection(item.selectedItemPosition)

            // Set an OnItemSelectedListener on the spinner
            itemView.findViewById<AppCompatSpinner>(R.id.spinnerValue)
                .onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // The position indexes spinnerList directly, because the adapter was built
                    // from that same list in the same order.
                    onItemClick(item.spinnerList[position])
                }

                override fun onNothingSelected(parent: AdapterView<*>) {}
            }
        }
    }
}
