/*
 * Renders PointDescCell items as numbered step rows. The delegate claims any PointDescCell,
 * inflates item_step and passes the whole cell to StepViewHolder.bind. That method sets the bottom
 * line's visibility from the highlighted flag and fills in the number button and the description
 * text.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import app.cell.item.PointDescCell
import app.core.R
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate

class StepDelegate : AbsListItemAdapterDelegate<PointDescCell, Cell, StepDelegate.StepViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup): StepViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_step, parent, false)
        return StepViewHolder(view)
    }

    override fun isForViewType(item: Cell, items: List<Cell>, position: Int): Boolean {
        return item is PointDescCell
    }

    override fun onBindViewHolder(
        item: PointDescCell,
        holder: StepViewHolder,
        payloads: MutableList<Any>
    ) {
        holder.bind(item)
    }

    class StepViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(pointDescCell: PointDescCell) {
            itemView.apply {
                // Both branches set the visibility, so a recycled row never keeps the state of its
                // previous item. A highlighted step hides its bottom line but keeps its space,
                // because it uses INVISIBLE rather than GONE.
                if ((pointDescCell.highlighted))
                    findViewById<View>(R.id.bottomLine).visibility = View.INVISIBLE
                else
                    findViewById<View>(R.id.bottomLine).visibility = View.VISIBLE


                findViewById<AppCompatButton>(R.id.tvPointNo).text =
                    pointDescCell.pointDescModel.pointNumber.toString()
                // A null description is shown as empty text, which also clears any text left over
                // from a recycled row.
                findViewById<TextView>(R.id.tvDesc).text =
                    pointDescCell.pointDescModel.desc ?: ""

            }
        }

    }


}
