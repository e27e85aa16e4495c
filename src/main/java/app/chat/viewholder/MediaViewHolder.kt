/*
 * Renders one image message, with an optional date header, an image box sized from the media
 * aspect, the send time, a progress bar and rounded corners. bind fixes the box size first, before
 * any image arrives. For completed media it then loads the stored image through Glide, with the
 * decoded inline imageData given as a second request. While media is still incomplete, it shows
 * only that decoded data. A tap on the progress bar and a failed load both call onMessageClicked
 * with the message and its adapter position.
 */
package app.chat.viewholder

import android.graphics.Bitmap
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.pdora.app.R.id as ChatResources
import com.pdora.app.R.dimen as DimenIds
import app.chat.adapter.ChatAdapter
import app.chat.files.ChatFiles
import app.core.image.ImageEncoder
import app.util.DateFormatUtils
import app.util.ScreenUtils
import app.util.loadImageBitmap
import com.seltafen.base.db.entities.UserChat
import com.seltafen.base.glide.GlideApp
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.CornerFamily
import kotlin.math.roundToInt

class MediaViewHolder(
    view: View,
    val interactionListener: ChatAdapter.InteractionListener
) : RecyclerView.ViewHolder(view) {


    // Scale factor for the maximum image height
    private val ratio = lazy {
        3.3333333333333335
    }

    /**
     * Read through the lazy holder, so the value is produced once, on first use.
     */
    private val imageRatio by ratio

    /**
     * A null message hides the row. For a non-null message, media must be present, because the
     * non-null assertions below throw otherwise.
     */
    fun bind(data: UserChat?, isNewDate: Boolean) {
        if (data != null) {

            if (isNewDate) {
                itemView.findViewById<AppCompatTextView>(ChatResources.tv_message_date).visibility = View.VISIBLE
                itemView.findViewById<AppCompatTextView>(ChatResources.tv_message_date).text =
                    DateFormatUtils.formatTimeForChat(data.date, "dd MMM yyyy")
            } else
                itemView.findViewById<AppCompatTextView>(ChatResources.tv_message_date).visibility = View.GONE

            // Worked example for a 1000 px screen and aspect 0.68: maxWidth is 700 and maxHeight
            // is 700 × 3.3333333333333335 / (2 × 1.68) ≈ 694.4. Height then becomes 694, and width
            // becomes 0.68 × 694.4 ≈ 472.
            val screenWidth = ScreenUtils.getScreenWidth()
            (itemView.findViewById<ShapeableImageView>(ChatResources.ivMessage)
                .layoutParams as ConstraintLayout.LayoutParams).apply {
                    val maxWidth = screenWidth * 0.70

                    // A missing aspect falls back to 0.68 here and for the width below, so both
                    // use the same value. A larger aspect gives a smaller maxHeight: at aspect 2
                    // it is 700 × 3.3333333333333335 / 6 ≈ 388.9.
                    val maxHeight = (maxWidth * imageRatio) / (2 * (1 + (data.media?.aspect?.toFloat() ?: 0.68f)))


                    // Height never exceeds maxWidth, so the box is never taller than it is wide at
                    // most.
                    height = maxWidth.coerceAtMost(maxHeight).roundToInt()

                    //Keep the image's aspect ratio while setting the width,
                    //capped at the maximum width
                    val aspectRatio = data.media?.aspect?.toFloat()?:0.68f

                    // The width follows from maxHeight times aspect and is then capped at
                    // maxWidth. At aspect 2 that gives 777.8, capped to 700.
                    val updatedWidth = aspectRatio * maxHeight
                    width = updatedWidth.coerceAtMost(maxWidth).roundToInt()

                }





            // completed selects the stored image; otherwise only the decoded imageData is shown.
            if (data.media!!.completed) {
                val ref = ChatFiles.getChatStorageRefWithOption(
                    data.media!!.identifier,
                    false
                )
                // The bar stays shown until the listener reports a result, and it is made
                // determinate only in this branch.
                itemView.findViewById<ProgressBar>(ChatResources.uploadingProgress).visibility = View.VISIBLE
                itemView.findViewById<ProgressBar>(ChatResources.uploadingProgress).isIndeterminate = false
                // Glide binds the request to ivMessage through with() and into(), so a reused
                // holder's earlier load is replaced by this one.
                GlideApp
                    .with(itemView.findViewById<ShapeableImageView>(ChatResources.ivMessage))
                    .asBitmap()
                    .load(ref)
                    .thumbnail(
                        GlideApp
                            .with(itemView.findViewById<ShapeableImageView>(ChatResources.ivMessage))
                            .asBitmap()
                            .load(ImageEncoder.decode(data.media!!.imageData))
                    )
                    .addListener(object : RequestListener<Bitmap> {
                        // On failure the bar stays shown, and the listener receives the message
                        // with the holder's current adapter position.
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Bitmap>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            itemView.findViewById<ProgressBar>(ChatResources.uploadingProgress).visibility =
                                View.VISIBLE
                            interactionListener.onMessageClicked(data, adapterPosition)
                            // Returning false in both callbacks leaves Glide's own handling of the
                            // target in place.
                            return false
                        }

                        override fun onResourceReady(
                            resource: Bitmap?,
                            model: Any?,
                            target: Target<Bitmap>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // A ready bitmap hides the bar.
                            itemView.findViewById<ProgressBar>(ChatResources.uploadingProgress).visibility =
                                View.GONE
                            return false
                        }
                    }).into(itemView.findViewById<ShapeableImageView>(ChatResources.ivMessage))
            } else {
                // Incomplete media: the decoded data is shown directly, and the bar stays visible.
                itemView.findViewById<ShapeableImageView>(ChatResources.ivMessage)
                    .loadImageBitmap(ImageEncoder.decode(data.media!!.imageData))
                itemView.findViewById<ProgressBar>(ChatResources.uploadingProgress).visibility = View.VISIBLE
            }

            itemView.findViewById<AppCompatTextView>(ChatResources.tvMessageTime).text =
                DateFormatUtils.formatTime(data.date, "hh:mm a")

            // A tap on the image is sent as onMessageLongClicked, while a tap on the bar goes to
            // onMessageClicked with the position.
            itemView.findViewById<ShapeableImageView>(ChatResources.ivMessage).setOnClickListener {
                interactionListener.onMessageLongClicked(data)
            }
            itemView.findViewById<ProgressBar>(ChatResources.uploadingProgress).setOnClickListener {
                interactionListener.onMessageClicked(data, adapterPosition)
            }

            // Both radii are read from dimension resources, in pixels, on every bind.
            val borderRadius = itemView.resources.getDimension(DimenIds.BORDER_RADIUS)
            val smallBorderRadius = itemView.resources.getDimension(DimenIds.SMALL_BORDER_RADIUS)
            // The rebuilt model takes effect only once it is assigned back to the view below.
            itemView.findViewById<ShapeableImageView>(ChatResources.ivMessage)
                .shapeAppearanceModel
                .toBuilder()
                .setTopLeftCorner(CornerFamily.ROUNDED, borderRadius)
                .setTopRightCorner(CornerFamily.ROUNDED, smallBorderRadius)
                .setBottomLeftCorner(CornerFamily.ROUNDED, smallBorderRadius)
                .setBottomRightCorner(CornerFamily.ROUNDED, smallBorderRadius)
                .build()
                .run {
                    itemView.findViewById<ShapeableImageView>(ChatResources.ivMessage).shapeAppearanceModel =
                        this
                }

            // Set last, so a row hidden for a null item becomes visible again.
            itemView.visibility = View.VISIBLE
        } else
            itemView.visibility = View.GONE
    }
}
