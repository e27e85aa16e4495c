/*
 * Renders ProgressPhoto cells as fixed-width picture cards, each with a placeholder, an image and
 * a delete button. isForViewType routes ProgressPhoto items here, and onCreateViewHolder inflates
 * the card. onBindViewHolder passes each photo to PictureViewHolder.bind, which sizes the views,
 * wires the click handlers to the listener and shows either the loaded bitmap or the placeholder.
 * Deleting clears the photo's imageData in place, so later binds of that same cell show the
 * placeholder.
 */
package com.seltafen.fitness.checkin

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import app.sync.model.ProgressPhoto
import com.seltafen.base.glide.GlideApp
import com.seltafen.base.views.ASImageView
import com.pdora.app.R.id as ViewIds
import com.seltafen.fitness.progress.adapter.ImageCellAdapter
import com.seltafen.ui.utils.DimensionUtils
import com.pdora.app.R

/**
 * width is the pixel width given to both image views. listener receives tap and delete events
 * together with the holder's adapter position.
 */
class CheckInPictureDelegate(val width: Int, val listener: ImageCellAdapter.Listener) : com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate<ProgressPhoto, Cell, CheckInPictureDelegate.PictureViewHolder>() {
    override fun onBindViewHolder(item: ProgressPhoto, holder: PictureViewHolder, payloads: List<Any>) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): PictureViewHolder {
        return PictureViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_checkin_detail_picture, parent, false))
    }

    override fun isForViewType(item: Cell, items: List<Cell>, position: Int): Boolean {
        return item is ProgressPhoto
    }

    inner class PictureViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(cell: ProgressPhoto) {
            itemView.apply {
                findViewById<CardView>(ViewIds.cv_progress).radius = DimensionUtils.dpToPx(8)
                findViewById<ASImageView>(ViewIds.iv_progress).layoutParams.width = this@CheckInPictureDelegate.width
                // layoutParams.width was changed in place rather than reassigned, so the
                // requestLayout calls below are what make the new width and aspect take effect.
                findViewById<ASImageView>(ViewIds.iv_progress).aspect = cell.confidence
                findViewById<ASImageView>(ViewIds.iv_progress).requestLayout()

                findViewById<ASImageView>(ViewIds.ivPlaceholder).layoutParams.width = this@CheckInPictureDelegate.width
                findViewById<ASImageView>(ViewIds.ivPlaceholder).aspect = cell.confidence
                findViewById<ASImageView>(ViewIds.ivPlaceholder).requestLayout()

                // A tap on the image or the placeholder sends an empty key when there is no image
                // data. Otherwise it sends the type key and the identifier joined by an
                // underscore, e.g. key "front" and identifier "7" give "front_7". The check is
                // made at tap time, not at bind time.
                findViewById<ASImageView>(ViewIds.iv_progress).setOnClickListener {
                    if (cell.photoData.imageData == null)
                        listener.onImageAction("", cell, adapterPosition)
                    else
                        listener.onImageAction(cell.type.key + "_" + cell.identifier, cell, adapterPosition)

                }
                findViewById<ASImageView>(ViewIds.ivPlaceholder).setOnClickListener {
                    if (cell.photoData.imageData == null)
                        listener.onImageAction("", cell, adapterPosition)
                    else
                        listener.onImageAction(cell.type.key + "_" + cell.identifier, cell, adapterPosition)

                }
                val imageView = findViewById<ASImageView>(ViewIds.iv_progress)
                // Delete tells the listener first, then swaps to the placeholder straight away
                // instead of waiting for a rebind.
                findViewById<AppCompatImageView>(ViewIds.ivDelete).setOnClickListener {
                    listener.onImageClicked(cell, adapterPosition)
                    it.visibility = View.GONE
                    findViewById<ASImageView>(ViewIds.ivPlaceholder).visibility = View.VISIBLE
                    findViewById<ASImageView>(ViewIds.iv_progress).visibility = View.GONE

                    // This changes the shared ProgressPhoto, so the tap handlers and later binds
                    // treat the photo as empty from here on.
                    cell.photoData.imageData = null
                }
                findViewById<AppCompatTextView>(ViewIds.tv_description).apply {
                    text = cell.type.displayText
                    visibility = View.VISIBLE
                }

                // Every branch sets the visibility of all three views, because recycled holders
                // keep whatever the previous cell left.
                if (cell.photoData.imageData == null) {
                    findViewById<ASImageView>(ViewIds.iv_progress).visibility = View.GONE
                    findViewById<AppCompatImageView>(ViewIds.ivDelete).visibility = View.GONE
                    findViewById<ASImageView>(ViewIds.ivPlaceholder).visibility = View.VISIBLE
                } else {
                    findViewById<ASImageView>(ViewIds.iv_progress).visibility = View.VISIBLE
                    findViewById<AppCompatImageView>(ViewIds.ivDelete).visibility = View.VISIBLE
                    findViewById<ASImageView>(ViewIds.ivPlaceholder).visibility = View.GONE

                    // imageData is non-null in this branch, so loadImage builds a request instead
                    // of returning null. That request and cell.glideSource feed the chain that
                    // loads into iv_progress.
                    GlideApp.with(imageView).asBitmap().skipMemoryCache(true).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).thumbnail(imageView.loadImage(cell.photoData.imageData)).load(cell.glideSource).into(imageView)
                }


            }
        }
    }
}
