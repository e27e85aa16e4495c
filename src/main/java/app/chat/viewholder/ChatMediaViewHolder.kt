/*
 * Binds one chat message that carries an image into a RecyclerView row. It sizes the image view
 * from the screen width and the media aspect, picks where the picture comes from, and shows or
 * hides the date header, upload progress and status icon. Media marked completed is loaded through
 * a Glide model paired with a storage reference; after that load, any local file is reloaded under
 * a second reference and then deleted. Otherwise the picture comes from the local file or from the
 * embedded base64 data. setSeenVisible toggles the seen indicator separately from bind.
 */
package app.chat.viewholder

import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.chat.R
import app.chat.adapter.ChatAdapter
import app.chat.files.ChatFiles
import app.core.image.ImageEncoder
import app.util.DateFormatUtils
import app.util.ScreenUtils
import app.util.loadImage as loadImageBase64
import app.util.loadImageBitmap
import app.util.loadImage as loadImageUrl
import com.seltafen.base.db.entities.UserChat
import com.seltafen.base.glide.GlideApp
import com.seltafen.base.glide.MediaGlideModel
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.ShapeAppearanceModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.util.Date
import kotlin.math.roundToInt

class ChatMediaViewHolder(
    view: View,
    val interactionListener: ChatAdapter.InteractionListener
) : RecyclerView.ViewHolder(view) {

    private val timeFormat = "hh:mm a"
    /**
     * Evaluates to about 3.333 as a Double, because the Int is divided by a Double.
     */
    private val maxRatio by lazy {
        8 / 2.4
    }

    /**
     * A null chat hides the whole row. Each visibility is set in both branches, so a recycled row
     * keeps nothing from its previous message.
     */
    fun bind(chat: UserChat?, hasNewDate: Boolean) {
        chat?.run {
            if (hasNewDate) {
                itemView.findViewById<AppCompatTextView>(R.id.tv_message_date).visibility = View.VISIBLE
                itemView.findViewById<AppCompatTextView>(R.id.tv_message_date).text =
                    DateFormatUtils.formatTimeForChat(chat.date, "dd MMM yyyy")
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.tv_message_date).visibility = View.GONE
            }
            val mediaContainer = itemView.findViewById<ShapeableImageView>(R.id.ivMessage)
            val messageParams = mediaContainer.layoutParams as ConstraintLayout.LayoutParams
            val maxAllowedWidth = ScreenUtils.getScreenWidth() * .7
            // Worked example on a 1000 px screen: the width cap is 700. Aspect 1.0 gives
            // 700*3.333/4 ≈ 583, so the view is 583×583. A missing aspect falls back to 0.64,
            // giving ≈ 711, so the height is capped at 700 and the width is 0.64*711 ≈ 455.
            val maxAllowedHeight = (maxAllowedWidth * maxRatio).div(2 * (1 + (media?.aspect?.toFloat() ?: 0.64f)))
            messageParams.height = maxAllowedWidth.coerceAtMost(maxAllowedHeight).roundToInt()
            messageParams.width = ((media?.aspect?.toFloat() ?: 0.64f) * maxAllowedHeight).coerceAtMost(maxAllowedWidth).roundToInt()
            // A missing identifier or image data becomes an empty string, so the file path and
            // storage references below are still built.
            val id = media?.identifier ?: ""
            val filePath = ChatFiles.getChatPictureFilePath(id)
            val base64Image = media?.imageData ?: ""
            val chatMedia = media
            if (chatMedia != null && chatMedia.completed) {

                val downloadRef = ChatFiles.getChatStorageRefWithOption(id, false)
                // Clearing the old drawable first keeps a recycled row from showing the previous
                // message's picture while the new load runs.
                mediaContainer.setImageDrawable(null)
                mediaContainer.loadImageBase64(MediaGlideModel(filePath, downloadRef), base64Image) {
                    // once loaded, cache the stored image and drop the local copy
                    val file = File(filePath)
                    if (file.exists()) {
                        val cacheRef = ChatFiles.getChatStorageRefWithOption(id, true)
                        // Glide's submit().get() blocks, so it runs on the IO dispatcher.
                        // runCatching swallows a failed load, and the file is deleted whether or
                        // not that load succeeded.
                        CoroutineScope(Dispatchers.IO).launch {
                            runCatching {
                                GlideApp.with(mediaContainer)
                                    .load(MediaGlideModel(filePath, cacheRef))
                                    .submit()
                                    .get()
                            }
                            file.delete()
                        }
                    }
                }
                itemView.findViewById<ProgressBar>(R.id.uploadingProgress).visibility = View.GONE
                itemView.findViewById<AppCompatImageView>(R.id.ivMessageStatus).visibility = View.GONE
            } else {
                if (File(filePath).exists()) {  //file exists -> uploading is pending
                    mediaContainer.loadImageUrl(filePath)
                } else {    //no local file -> show the embedded base64 image
                    mediaContainer.loadImageBitmap(ImageEncoder.decode(base64Image))
                }
                // The check uses only the message date, not any upload state: a message dated 30 s
                // ago shows the spinner, and one dated 61 s ago hides it.
                itemView.findViewById<ProgressBar>(R.id.uploadingProgress).apply {
                    // progress shows for up to a minute after the message date
                    if (chat.date.time + 60000 > Date().time) {
                        visibility = View.VISIBLE
                    } else {
                        visibility = View.GONE
                    }
                }
                itemView.findViewById<AppCompatImageView>(R.id.ivMessageStatus).visibility = View.VISIBLE
            }
            itemView.findViewById<AppCompatTextView>(R.id.tvMessageTime).text =
                DateFormatUtils.formatTime(chat.date, timeFormat)

            // A plain tap, not a long press, forwards the chat to the listener's
            // onMessageLongClicked.
            mediaContainer.setOnClickListener {
                interactionListener.onMessageLongClicked(chat)
            }
            val radiusTop = itemView.resources.getDimension(R.dimen.topCorner)
            val radius = itemView.resources.getDimension(R.dimen.otherCorners)

            // Rebuilt on every bind from the view's current shape. The top-right corner uses the
            // topCorner dimension and the other three use otherCorners.
            val shapeAppearanceModel: ShapeAppearanceModel = mediaContainer
                .shapeAppearanceModel
                .toBuilder()
                .setTopRightCorner(CornerFamily.ROUNDED, radiusTop)
                .setTopLeftCorner(CornerFamily.ROUNDED, radius)
                .setBottomLeftCorner(CornerFamily.ROUNDED, radius)
                .setBottomRightCorner(CornerFamily.ROUNDED, radius)
                .build()

            mediaContainer.shapeAppearanceModel = shapeAppearanceModel
            itemView.visibility = View.VISIBLE
        } ?: run { itemView.visibility = View.GONE }
    }

    /**
     * bind never touches the seen layout, so its state stays across rebinds until this is called
     * again.
     */
    fun setSeenVisible(visible: Boolean) {
        itemView.findViewById<LinearLayout>(R.id.layout_seen).apply {
            if (visible) {
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
    }

}
