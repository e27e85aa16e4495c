/*
 * Renders PhotoCell items as photo slots that either prompt the user to take a picture or show the
 * one already stored. The delegate claims only PhotoCell items, inflates item_photo, and hands
 * both callbacks to each holder. bind chooses an empty state or a loaded state from photoPath. It
 * swaps two mutually exclusive groups of views (icon plus caption versus photo plus delete icon)
 * and wires the card, icon and delete taps to the callbacks by adapter position.
 */
package app.editor.tiles.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import app.model2.PhotoCell
import com.seltafen.base.utils.HtmlUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate

class PhotoAdapter(private val onClick: (position: Int) -> Unit, private val onPhotoDelete:(position: Int) -> Unit) :
    AbsListItemAdapterDelegate<PhotoCell, Cell, PhotoAdapter.PhotoViewHolder>() {

    override fun onBindViewHolder(item: PhotoCell, holder: PhotoViewHolder, payloads: MutableList<Any>) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): PhotoViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_photo, parent, false)
        return PhotoViewHolder(view, onClick, onPhotoDelete)
    }

    override fun isForViewType(item: Cell, items: MutableList<Cell>, position: Int): Boolean {
        return item is PhotoCell
    }

    class PhotoViewHolder(itemView: View, private val onClick: (position: Int) -> Unit, private val onPhotoDelete: (position: Int) -> Unit) :
        RecyclerView.ViewHolder(itemView) {

        fun bind(item: PhotoCell) {
            itemView.apply {
                // A null, empty or whitespace-only path counts as no photo. The title string
                // resource is formatted with one argument, "*" when the photo is mandatory, and
                // the result is parsed as HTML so the resource can style that marker.
                if(item.photoDataModel.photoPath.isNullOrBlank()){
                    val tvCamera = findViewById<AppCompatTextView>(R.id.tvCamera)
                    tvCamera.text =
                        HtmlUtils.fromHtml(
                            itemView.context.getString(
                                item.photoDataModel.titleRes,
                                if (item.photoDataModel.isMandatory) "*" else ""
                            )
                        )
                    // Tapping the camera icon reports the same event as tapping the card.
                    findViewById<AppCompatImageView>(R.id.ivIcon).setOnClickListener {
                        onClick(adapterPosition)
                    }
                    findViewById<AppCompatImageView>(R.id.ivIcon).visibility = View.VISIBLE
                    findViewById<AppCompatTextView>(R.id.tvCamera).visibility = View.VISIBLE
                    findViewById<AppCompatImageView>(R.id.ivPhoto).visibility = View.GONE
                    findViewById<AppCompatImageView>(R.id.ivDelete).visibility = View.GONE
                } else {
                    // Glide.with(view) ties the request to that view's lifecycle.
                    // DiskCacheStrategy.ALL keeps both source and decoded data on disk, while
                    // skipMemoryCache(true) keeps the bitmap out of Glide's memory cache.
                    Glide.with(findViewById<AppCompatImageView>(R.id.ivPhoto))
                        .load(item.photoDataModel.photoPath).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(true)
                        .into(findViewById<AppCompatImageView>(R.id.ivPhoto))
                    // The camera prompt is hidden and the photo with its delete icon is shown, the
                    // exact inverse of the empty state above.
                    findViewById<AppCompatImageView>(R.id.ivIcon).visibility = View.GONE
                    findViewById<AppCompatTextView>(R.id.tvCamera).visibility = View.GONE
                    findViewById<AppCompatImageView>(R.id.ivPhoto).visibility = View.VISIBLE
                    findViewById<AppCompatImageView>(R.id.ivDelete).visibility = View.VISIBLE
                }

                // These listeners are set on every bind in both states. A view that is GONE
                // receives no taps, so delete can only fire while a photo is shown.
                findViewById<CardView>(R.id.flMain).setOnClickListener {
                    onClick(adapterPosition)
                }
                findViewById<AppCompatImageView>(R.id.ivDelete).setOnClickListener {
                    onPhotoDelete(adapterPosition)
                }
            }
        }
    }
}
