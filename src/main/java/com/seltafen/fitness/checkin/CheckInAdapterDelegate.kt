/*
 * Binds check-in photo cells in a RecyclerView through an adapter delegate. A full bind sizes the
 * image from the given width and the photo's aspect ratio, then loads it with Glide, using the
 * cell's encoded image data as a thumbnail and as the cache signature. A partial bind with
 * payloads only toggles the progress spinner. Callbacks go to CheckInCallback: onRefresh at most
 * once per holder, when a load ends for the selected position, and onItemClick when the image is
 * tapped.
 */
package com.seltafen.fitness.checkin

import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import app.checkin.CheckInManager
import app.checkin.cell.CheckInPhotoCell
import com.seltafen.base.glide.GlideApp
import com.seltafen.base.glide.MediaGlideModel
import com.seltafen.base.utils.StorageFolder
import com.seltafen.base.utils.StorageReferences
import com.seltafen.fitness.ui.home.HomeActivity
import com.seltafen.fitness.ui.progress.callback.CheckInCallback
import com.seltafen.ui.utils.dp
import com.seltafen.fitness.ui.checkin.adapter.payload.LoadingPayload as ProgressPayload
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.signature.ObjectKey
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.pdora.app.R
import kotlinx.android.synthetic.main.layout_item_progress.view.*
import java.util.concurrent.atomic.AtomicBoolean

/**
 * source switches on the add-flow caching, imageWidth is the pixel width given to every image, and
 * cornerRadius is converted with dp() for the card.
 */
class CheckInAdapterDelegate(
    val source: CheckInSource,
    private val listener: CheckInCallback,
    private val imageWidth: Int,
    private val cornerRadius: Int
) : AbsListItemAdapterDelegate<CheckInPhotoCell, Cell, CheckInAdapterDelegate.CheckInViewHolder>() {

    /**
     * Reassigned on every inflation and handed straight to the new holder, so it only refers to
     * the most recently created view.
     */
    private lateinit var itemView: View

    override fun onBindViewHolder(
        item: CheckInPhotoCell,
        holder: CheckInViewHolder,
        payloads: MutableList<Any>
    ) {
        // Non-empty payloads mean a partial update: only ProgressPayload entries are applied and
        // the image is not reloaded; other payload types are ignored. An empty list triggers a
        // full bind.
        if (payloads.isNotEmpty()) {
            payloads.forEach {
                if (it is ProgressPayload) {
                    holder.setProgressVisible(it.visible)
                }
            }
        } else {
            holder.bind(imageWidth, item, listener)
        }
    }

    /**
     * Inner so that bind can read cornerRadius and source from the delegate.
     */
    inner class CheckInViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        // Makes sure the refresh callback fires only once for this holder
        val imageLoaded = AtomicBoolean()

        /**
         * Tints the indeterminate spinner white. Before Lollipop the drawable is wrapped with
         * DrawableCompat, tinted and set back unwrapped; later versions use an SRC_IN colour
         * filter, which keeps the drawable's alpha but replaces its colour.
         */
        private fun updateProgressTint(itemView: View) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                var progressDrawable = itemView.progressBar.indeterminateDrawable
                progressDrawable = DrawableCompat.wrap(progressDrawable)
                DrawableCompat.setTint(progressDrawable, ContextCompat.getColor(itemView.context, android.R.color.white))
                itemView.progressBar.indeterminateDrawable = DrawableCompat.unwrap(progressDrawable)
            } else {
                itemView.progressBar.indeterminateDrawable.setColorFilter(
                    ContextCompat.getColor(itemView.context, android.R.color.white),
                    PorterDuff.Mode.SRC_IN
                )
            }
        }

        fun bind(width: Int, item: CheckInPhotoCell, listener: CheckInCallback) {
            val photoModel = item.photoModel
            // The key combines the image type key and the identifier, for example "front" and "42"
            // giving "front_42". The same key names the local file, the upload reference and the
            // transition.
            val key = photoModel.imageType.key + "_" + photoModel.identifier
            updateProgressTint(itemView)
            if (photoModel.bottomText != null) {
                itemView.tv_description.visibility = View.VISIBLE
                itemView.tv_description.text = photoModel.bottomText
            } else {
                itemView.tv_description.visibility = View.GONE
            }
            itemView.cv_progress.radius = cornerRadius.dp().toFloat()
            val params = itemView.iv_progress.layoutParams as ConstraintLayout.LayoutParams
            params.width = width
            // The height keeps the photo's aspect ratio: a width of 300 and a ratio of 0.75 give
            // 400. toInt truncates any fraction.
            params.height = (width / photoModel.aspectRatio).toInt()
            itemView.iv_progress.layoutParams = params
            itemView.iv_progress.scaleType = ImageView.ScaleType.CENTER_CROP


            val photoData = photoModel.photoData
            val fileRef = photoData?.imageData

            val mediaUri = CheckInManager.getCheckInFilePath(key)
            val uploadReference =
                StorageReferences.getUploadReference(StorageFolder.CHECK_IN, key, false)

            val model = MediaGlideModel(mediaUri, uploadReference)

            // The thumbnail request is null when the cell has no encoded data. Keying the
            // signature on fileRef gives changed data a new cache key; all cells without data
            // share the empty-string key.
            val requestBuilder = GlideApp
                .with(itemView.iv_progress)
                .asBitmap()
                .thumbnail(CheckInImageLoader.loadImage(itemView.iv_progress, fileRef))
                .signature(ObjectKey(fileRef ?: ""))
                .placeholder(R.drawable.ic_progress_placeholder)
                .load(model)

            // Only the add flow caches every version on disk and bypasses the memory cache.
            if (source == CheckInSource.ADD_CHECK_IN) {
                requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true)
            }

            requestBuilder.listener(object : RequestListener<Bitmap> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Bitmap>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Refresh only when this holder sits at the selected position. getAndSet
                    // returns the previous value, so only the first finished load, whether failed
                    // or ready, calls onRefresh. bind never resets the flag, so a rebound holder
                    // does not refresh again.
                    if (HomeActivity.getSelectedLauncherId() == adapterPosition) {
                        val imageLoaded = imageLoaded.getAndSet(true)
                        if (!imageLoaded) {
                            listener.onRefresh()
                        }
                    }
                    // Returning false lets Glide apply its normal failure handling to the target.
                    return false
                }

                override fun onResourceReady(
                    resource: Bitmap?,
                    model: Any?,
                    target: Target<Bitmap>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Mirrors the failure path, so whichever outcome comes first triggers the
                    // single refresh.
                    if (HomeActivity.getSelectedLauncherId() == adapterPosition) {
                        val imageLoaded = imageLoaded.getAndSet(true)
                        if (!imageLoaded) {
                            listener.onRefresh()
                        }
                    }
                    return false
                }
            }).into(itemView.iv_progress)

            // A loading cell shows the spinner unless photoData reports completed == false. When
            // photoData is null the comparison is false, so the spinner shows. A spinner that is
            // already visible is left as it is.
            if (photoModel.isLoading) {
                if (itemView.progressBar.visibility != View.VISIBLE) {
                    if (photoModel.photoData?.completed == false) {
                        itemView.progressBar.visibility = View.GONE
                    } else {
                        itemView.progressBar.visibility = View.VISIBLE
                    }
                }
            } else if (itemView.progressBar.visibility != View.GONE) {
                itemView.progressBar.visibility = View.GONE
            }
            // The transition name uses the key, for shared-element transitions on API 21+.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                itemView.iv_progress.transitionName = key
            }
            // adapterPosition is read at click time, while parentPosition comes from the item
            // bound here.
            itemView.iv_progress.setOnClickListener {
                listener.onItemClick(
                    adapterPosition,
                    item.parentPosition,
                    itemView.cv_progress
                )
            }
        }

        /**
         * Shows the spinner only if it is not already visible; hiding is applied unconditionally.
         */
        fun setProgressVisible(visible: Boolean) {
            if (visible && itemView.progressBar.visibility != View.VISIBLE) {
                itemView.progressBar.visibility = View.VISIBLE
            } else if (!visible) {
                itemView.progressBar.visibility = View.GONE
            }
        }
    }


    /**
     * Inflated against the parent for layout params but not attached; RecyclerView attaches it.
     */
    override fun onCreateViewHolder(parent: ViewGroup): CheckInViewHolder {
        itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.layout_item_progress, parent, false)
        return CheckInViewHolder(itemView)
    }

    /**
     * Every CheckInPhotoCell is handled here, whatever its position.
     */
    override fun isForViewType(item: Cell, items: MutableList<Cell>, position: Int): Boolean {
        return item is CheckInPhotoCell
    }

}
