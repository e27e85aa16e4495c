/*
 * Renders each UnitValueSpinnerCell in a list of Cell items as a row with a label and either a
 * fixed text value or a dropdown. isForViewType routes cells of that type here, and every bind
 * hands the cell to the holder. The holder picks the layout from the size of spinnerList and
 * reports choices through the onItemClick callback passed in from the constructor.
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
import app.profile.units.UnitValueSpinnerCell

class MultiValueDelegate(private val onItemClick: (Pair<String, String>, UnitValueSpinnerCell) -> Unit) :
    com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate<UnitValueSpinnerCell, Cell, MultiValueDelegate.MultiValueViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup): MultiValueViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.unit_value_cell, parent, false)
        return MultiValueViewHolder(itemView, onItemClick)
    }

    override fun onBindViewHolder(
        item: UnitValueSpinnerCell,
        holder: MultiValueViewHolder,
        payloads: MutableList<Any>
    ) {
        // Payloads are ignored, so every bind, partial updates included, fully rebuilds the row.
        holder.bind(item)
    }

    override fun isForViewType(
        item: Cell,
        items: MutableList<Cell>,
        position: Int
    ): Boolean {
        return item is UnitValueSpinnerCell
    }

    class MultiValueViewHolder(
        itemView: View,
        private val onItemClick: (Pair<String, String>, UnitValueSpinnerCell) -> Unit
    ) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * Used when spinnerList holds exactly one entry. It shows that entry's second value as
         * plain text, hides the spinner and reports the entry through onItemClick at once on each
         * bind, since there is no choice to wait for.
         */
        private fun bindSingleValue(item: UnitValueSpinnerCell) {
            val value = itemView.findViewById<AppCompatTextView>(R.id.singleValue)
            value.visibility = View.VISIBLE
            val spinner = itemView.findViewById<AppCompatSpinner>(R.id.spinnerValue)
            spinner.visibility = View.GONE
            itemView.findViewById<AppCompatTextView>(R.id.singleValue).text =
                item.spinnerList[0].second
            onItemClick(item.spinnerList[0], item)
        }

        private fun bindMultiValue(item: UnitValueSpinnerCell) {
            // The spinner shows only the second element of each pair. Positions in this adapter
            // match indices in spinnerList, which the listener relies on.
            val adapter = ArrayAdapter(
                itemView.context,
                R.layout.spinner_value_item,
                item.spinnerList.map { it.second }).apply {
                // Specify the layout to use when the list of choices appears
                setDropDownViewResource(R.layout.spinner_dropdown_item)
            }



            val value = itemView.findViewById<AppCompatTextView>(R.id.singleValue)
            value.visibility = View.GONE
            val spinner = itemView.findViewById<AppCompatSpinner>(R.id.spinnerValue)
            spinner.visibility = View.VISIBLE
            itemView.findViewById<AppCompatSpinner>(R.id.spinnerValue).adapter = adapter
            // Restores the position stored on the cell, so a recycled row shows the value chosen
            // for this cell, not for the cell bound before.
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
                    // Writes the choice back to the cell so that a later rebind restores it.
                    item.selectedItemPosition = position
                    onItemClick(item.spinnerList[position], item)
                }

                override fun onNothingSelected(parent: AdapterView<*>) {}
            }
        }

        fun bind(item: UnitValueSpinnerCell) {
            itemView.findViewById<AppCompatTextView>(R.id.tvSpinner).text = item.key
            // A list of size one gets the plain text layout. Any other size, zero included, goes
            // to the spinner layout.
            if (item.spinnerList.size == 1) {
                bindSingleValue(item)
            } else {
                bindMultiValue(item)
            }

        }
    }
}
