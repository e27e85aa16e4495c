/*
 * Renders TitledSpinnerCell rows of a delegate-based list, inflating item_titled_spinner for each.
 * isForViewType claims only TitledSpinnerCell items, and onCreateViewHolder hands the click
 * callback to every holder. bind fills the icon, arrow, title and divider, and reports the cell's
 * menuItem integer on tap. The arrow's visibility follows showArrow, except on the Google Fit row,
 * where it follows the permission state.
 */
package app.profile.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import app.fitness.googlefit.AppLogger
import app.profile.R
import app.ui.profile.cell.TitledSpinnerCell
import app.profile.types.ProfileMenuItem
import kotlinx.android.synthetic.main.item_titled_spinner.view.*

class ProfileFieldAdapter( private val onCellClick: (Int) -> Unit) :
    com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate<TitledSpinnerCell, Cell, ProfileFieldAdapter.TitledSpinnerViewHolder>() {

    // Payloads are ignored, so every update rebinds the whole row.
    override fun onBindViewHolder(
        item: TitledSpinnerCell, holder: TitledSpinnerViewHolder, payloads: List<Any>
    ) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): TitledSpinnerViewHolder {
        return TitledSpinnerViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_titled_spinner, parent, false), onCellClick
        )
    }

    override fun isForViewType(item: Cell, items: List<Cell>, position: Int): Boolean {
        return item is TitledSpinnerCell
    }

    class TitledSpinnerViewHolder(itemView: View,  private val onCellClick: (Int) -> Unit) :
        RecyclerView.ViewHolder(itemView) {

        fun bind(item: TitledSpinnerCell) {
            itemView.run {
                ivIcon.setImageDrawable(
                    ContextCompat.getDrawable(
                        itemView.context,
                        item.iconRes
                    )
                )
                ivNext.setImageDrawable(
                    ContextCompat.getDrawable(
                        itemView.context,
                        item.arrowIconRes
                    )
                )
                tvItemText?.setText(item.titleText)
                // The callback receives menuItem, which is compared with ProfileMenuItem ordinals
                // rather than with a list position.
                root.setOnClickListener {
                    onCellClick(item.menuItem)
                }
                // INVISIBLE keeps the divider's space so row height stays the same. Both states
                // are set explicitly because holders are recycled between cells.
                if (!item.showDivider) {
                    bottomBorder.setVisibility(View.INVISIBLE)
                } else {
                    bottomBorder.setVisibility(View.VISIBLE)
                }
                // On the Google Fit row showArrow is ignored. The arrow appears only when
                // AppLogger.hasPermissions returns true for this context, and that check runs
                // again on every bind.
                if (item.menuItem == ProfileMenuItem.GOOGLE_FIT.ordinal) {
                    if (AppLogger.hasPermissions(itemView.getContext())){
                        ivNext.setVisibility(View.VISIBLE)
                    } else {
                        ivNext.setVisibility(View.GONE)
                    }
                } else if (item.showArrow) {
                    ivNext.setVisibility(View.VISIBLE)
                } else {
                    ivNext.setVisibility(View.GONE)
                }
            }
        }
    }
}
