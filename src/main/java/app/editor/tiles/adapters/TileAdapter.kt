/*
 * Renders BmrTileCell items as text tiles whose styling follows the cell's buttonClicked flag. The
 * delegate claims only BmrTileCell items and inflates item_tile. Each bind sets the title, the
 * selected or unselected look, and a tap listener on the title text. A tap immediately hides the
 * delete icon and restyles the card, then reports the adapter position with deleteable set to
 * false. On later binds, the look is decided again from buttonClicked.
 */
package app.editor.tiles.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import app.model2.BmrTileCell
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate

/**
 * onClick receives the tapped adapter position together with a deleteable flag.
 */
class TileAdapter(
    private val onClick: (
        position: Int,
        deleteable: Boolean
    ) -> Unit, private val onCurrentTileSelected: (Int) -> Unit
) :
    AbsListItemAdapterDelegate<BmrTileCell, Cell, TileAdapter.TileViewHolder>() {

    private lateinit var viewHolder: TileViewHolder
    private val backgroundColor: MutableList<Pair<Int, Int>> = mutableListOf()

    override fun onBindViewHolder(item: BmrTileCell, holder: TileViewHolder, payloads: List<Any>) {
        viewHolder = holder
        viewHolder.itemView.apply {
            findViewById<AppCompatTextView>(R.id.tvTile).text = item.tileData.title
            // The listener captures this holder and reads adapterPosition when tapped, so it
            // reports the row's current position even after items above it move.
            findViewById<AppCompatTextView>(R.id.tvTile).setOnClickListener {
                val iv = findViewById<AppCompatImageView>(R.id.ivDelete)
                iv.visibility = View.GONE
                val colorCard = findViewById<CardView>(R.id.cvTile)
                colorCard.setBackgroundResource(R.drawable.bg_selected_tile_text)
                onClick(holder.adapterPosition, false)
            }
            // Clicked tiles get white bold text on the selected background. Others get the regular
            // font colour and typeface on the tile-text background. Both branches set all three
            // properties so recycled holders lose the previous styling.
            if (item.buttonClicked) {
                findViewById<AppCompatTextView>(R.id.tvTile).setTextColor(resources.getColor(R.color.colorWhite))
                findViewById<AppCompatTextView>(R.id.tvTile).setBackgroundResource(R.drawable.bg_selected_item)
                findViewById<AppCompatTextView>(R.id.tvTile).typeface =
                    ResourcesCompat.getFont(this.context, R.font.pragatti_bold)
            } else {
                findViewById<AppCompatTextView>(R.id.tvTile).setTextColor(resources.getColor(R.color.tex_font))
                findViewById<AppCompatTextView>(R.id.tvTile).setBackgroundResource(R.drawable.bg_selected_tile_text)
                findViewById<AppCompatTextView>(R.id.tvTile).typeface =
                    ResourcesCompat.getFont(this.context, R.font.pragatti)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): TileViewHolder {
        return TileViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_tile, parent, false)
        )
    }

    override fun isForViewType(item: Cell, items: MutableList<Cell>, position: Int): Boolean {
        return item is BmrTileCell
    }

    /**
     * Resolves the card, title text, edit field and delete icon from item_tile once, when the
     * holder is created. The assignment to non-null properties means each id must exist in that
     * layout.
     */
    class TileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ll: CardView = itemView.findViewById(R.id.cvTile)
        var textView: AppCompatTextView = itemView.findViewById(R.id.tvTile)
        var etTitle: AppCompatEditText = itemView.findViewById(R.id.etTile)
        var ivDelete: AppCompatImageView = itemView.findViewById(R.id.ivDelete)
    }
}
