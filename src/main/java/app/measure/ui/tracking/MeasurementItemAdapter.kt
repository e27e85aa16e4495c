/*
 * Shows one measurement option from a TitleInputCell as a row with a check box. A non-editable
 * cell is mandatory: its title gets an extra asterisk, its box is forced checked and disabled, and
 * tapping the row only shows a toast. An editable row toggles on each tap. The new state is
 * written back to the cell's isChecked, so a later bind shows the same choice. Both the box and
 * the row lead to a single row click handler.
 */
package app.measure.ui.tracking

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import app.measure.R
import app.ui.profile.cell.input.TitleInputCell
import com.seltafen.base.utils.HtmlUtils
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate

class MeasurementItemAdapter : AbsListItemAdapterDelegate<TitleInputCell, Cell, MeasurementItemAdapter.MeasurementItemHolder>() {

    override fun onBindViewHolder(item: TitleInputCell, holder: MeasurementItemHolder, payloads: MutableList<Any>) {
            holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): MeasurementItemHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_measurement_item, parent, false)
        return MeasurementItemHolder(
            view
        )
    }

    override fun isForViewType(item: Cell, items: MutableList<Cell>, position: Int): Boolean =
        item is TitleInputCell

    class MeasurementItemHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        fun bind(item: TitleInputCell) {
            // Editable titles are set as plain text. Mandatory titles are built as HTML, with the
            // title and an asterisk in two fixed font colours.
            if (item.isEditable)
                itemView.findViewById<TextView>(R.id.tvMeasurementItemText).text = item.titleText
            else
                itemView.findViewById<TextView>(R.id.tvMeasurementItemText).text = HtmlUtils.fromHtml("<font color=#000000>${item.titleText}</font> <font color=#fd8b71> *</font>")
            // Mandatory (non-editable) items are always shown as checked
            itemView.findViewById<CheckBox>(R.id.cbItem).isChecked = item.isChecked || !item.isEditable
            // The colour follows the box state just set, so mandatory rows always get
            // colorSelected.
            if (itemView.findViewById<CheckBox>(R.id.cbItem).isChecked)
                itemView.findViewById<TextView>(R.id.tvMeasurementItemText)
                    .setTextColor(ContextCompat.getColor(itemView.context, R.color.colorSelected))
            else
                itemView.findViewById<TextView>(R.id.tvMeasurementItemText)
                    .setTextColor(ContextCompat.getColor(itemView.context, R.color.colorUnselected))
            itemView.findViewById<CheckBox>(R.id.cbItem).isEnabled = item.isEditable
            // Taps on the check box are handled by the row
            itemView.findViewById<AppCompatCheckBox>(R.id.cbItem).setOnClickListener {
                // A CheckBox toggles itself before its click listener runs. The row handler then
                // sets the box from the cell's own isChecked, so the box, the cell and the colour
                // end up in agreement.
                itemView.findViewById<ConstraintLayout>(R.id.clItem).callOnClick()
            }
            itemView.findViewById<ConstraintLayout>(R.id.clItem).setOnClickListener {
                // The toggle reads item.isChecked, not the box. For example, an unchecked cell
                // ends with the box checked, isChecked set to true and the colour set to
                // colorSelected.
                if (item.isEditable) {
                    if (item.isChecked) {
                        itemView.findViewById<CheckBox>(R.id.cbItem).isChecked = false
                        item.isChecked = false
                        itemView.findViewById<TextView>(R.id.tvMeasurementItemText)
                            .setTextColor(
                                ContextCompat.getColor(
                                    itemView.context,
                                    R.color.colorUnselected
                                )
                            )
                    } else {
                        itemView.findViewById<CheckBox>(R.id.cbItem).isChecked = true
                        item.isChecked = true
                        itemView.findViewById<TextView>(R.id.tvMeasurementItemText)
                            .setTextColor(
                                ContextCompat.getColor(
                                    itemView.context,
                                    R.color.colorSelected
                                )
                            )
                    }
                } else {
                    // A mandatory row never changes state. A title of "Weight" shows the toast
                    // "Weight is mandatory to track".
                    Toast.makeText(itemView.context, "${item.titleText} is mandatory to track", Toast.LENGTH_LONG).show()
                }
            }
        }
    }
}
