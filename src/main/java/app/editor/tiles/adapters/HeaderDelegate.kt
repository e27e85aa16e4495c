/*
 * Adapter delegate that shows each TileWithImageCell as a single line of header text in
 * item_tile_header. At bind time the holder reads its own position and uses it to choose between
 * plain text and a formatted string resource.
 */
package app.editor.tiles.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import app.editor.R
import app.model2.TileWithImageCell
import app.model.wrapNullToString
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate

class HeaderDelegate(
    private val onClick: (position: Int, isSelected: Boolean) -> Unit
) : AbsListItemAdapterDelegate<TileWithImageCell, Cell, HeaderDelegate.HeaderViewHolder>() {

    /**
     * Payloads are ignored, so each bind rewrites the header text in full.
     */
    override fun onBindViewHolder(item: TileWithImageCell, holder: HeaderViewHolder, payloads: MutableList<Any>) {
        holder.bindHeader(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): HeaderViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val root = inflater.inflate(R.layout.item_tile_header, parent, false)
        return HeaderViewHolder(root, onClick)
    }

    override fun isForViewType(item: Cell, items: MutableList<Cell>, position: Int): Boolean {
        return item is TileWithImageCell
    }

    class HeaderViewHolder(
        itemView: View,
        private val onClick: (position: Int, isSelected: Boolean) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {

        fun bindHeader(model: TileWithImageCell) {
            val position = this.position
            val header = itemView.findViewById<AppCompatTextView>(R.id.tvHeader)

            // Any position above 0 shows the bare text from wrapNullToString. Position 0, or any
            // negative value, formats tile_text with that text and isSelected as its two
            // arguments.
            header.text = when {
                position > 0 -> model.modelResponse.wrapNullToString()
                else -> itemView.context.getString(R.string.tile_text, model.modelResponse.wrapNullToString(), model.isSelected)
            }
        }
    }
}
