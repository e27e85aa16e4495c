/*
 * Renders HeaderCell items as a header row with a title and an optional description. Any
 * HeaderCell is claimed and item_title_desc is inflated. The cell's HeaderModel is then bound to
 * tvTitle and tvDesc.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import app.cell.item.HeaderCell
import app.core.R
import app.data.model.HeaderModel
import com.seltafen.base.utils.ViewUtils.setVisible
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate

class TitleDescDelegate : AbsListItemAdapterDelegate<HeaderCell, Cell, TitleDescDelegate.TitleDescViewHolder>() {

    class TitleDescViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(headerModel: HeaderModel) {
            itemView.apply {
                // The description view's visibility is decided before its text is set, and
                // setVisible receives false when desc is null or empty.
                setVisible(!headerModel.desc.isNullOrEmpty(), findViewById<AppCompatTextView>(R.id.tvDesc))
                // A null header falls back to the fixed text "Recipe Name". A null desc, on the
                // next line, becomes empty text.
                findViewById<AppCompatTextView>(R.id.tvTitle).text = headerModel.header ?: "Recipe Name"
                findViewById<AppCompatTextView>(R.id.tvDesc).text = headerModel.desc?:""
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): TitleDescViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_title_desc, parent, false)
        return TitleDescViewHolder(view)
    }

    override fun isForViewType(item: Cell, items: List<Cell>, position: Int): Boolean {
        return item is HeaderCell
    }

    override fun onBindViewHolder(
        item: HeaderCell,
        holder: TitleDescViewHolder,
        payloads: MutableList<Any>
    ) {
        holder.bind(item.headerModel)
    }
}
