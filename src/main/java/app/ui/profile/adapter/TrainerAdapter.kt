/*
 * Displays a TrainerHeaderCell as a static header. The delegate matches that cell type and
 * inflates item_trainer_header, and the holder copies the trainer header's name, title and
 * description into three text views. There is no click handling or held state, so each bind simply
 * repeats the copy from fields to views.
 */
package app.ui.profile.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import app.ui.profile.R
import app.ui.profile.cell.social.TrainerHeaderCell

class TrainerAdapter() : com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate<TrainerHeaderCell, Cell, TrainerAdapter.TrainerViewHolder>() {

    override fun onBindViewHolder(
        item: TrainerHeaderCell,
        viewHolder: TrainerViewHolder,
        payloads: MutableList<Any>
    ) {
        viewHolder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): TrainerViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_trainer_header, parent, false)
        return TrainerViewHolder(v)
    }

    override fun isForViewType(
        item: Cell,
        items: MutableList<Cell>,
        position: Int
    ) = item is TrainerHeaderCell

    /**
     * Safe calls skip any text view missing from the layout and leave the others bound.
     */
    class TrainerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: TrainerHeaderCell): Unit = with(itemView) {
            // let only gives the header a name for the three assignments below.
            item.trainerHeader.let { trainerHeader ->


                // Load trainer name
                findViewById<AppCompatTextView>(R.id.tvTrainerName)?.apply {
                    text = trainerHeader.name
                }

                // Load trainer title
                findViewById<AppCompatTextView>(R.id.tvTrainerTitle)?.apply {
                    text = trainerHeader.title
                }

                // Load trainer description
                findViewById<AppCompatTextView>(R.id.tvTrainerDesc)?.apply {
                    text = trainerHeader.description
                }

            }

        }

    }

}
