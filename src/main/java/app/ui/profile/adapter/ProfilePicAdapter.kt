/*
 * Binds the profile header cell, showing a picture loaded through Glide when the cell has a
 * download reference and a generated text avatar from the cell's name otherwise. The delegate
 * matches UserHeaderCell, and each holder it creates is also stored in profiePicViewHolder so code
 * outside the delegate can reach it. The holder is an inner class so its click handlers can reach
 * the adapter's optional onImageClick. The image, the avatar and the edit button all make the same
 * call with the cell and the holder's current adapter position.
 */
package app.ui.profile.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import app.util.AvatarUtils
import com.seltafen.base.glide.GlideApp
import app.util.setSafeOnClickListener
import app.ui.profile.R
import app.ui.profile.cell.UserHeaderCell
import com.seltafen.base.glide.MediaGlideModel

class ProfilePicAdapter(
    private val onImageClick: ((String, Cell?, Int) -> Unit)? = null,
) : com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate<UserHeaderCell, Cell, ProfilePicAdapter.ProfilePicViewHolder>() {


    override fun onBindViewHolder(
        item: UserHeaderCell,
        viewHolder: ProfilePicViewHolder,
        payloads: MutableList<Any>
    ) {
        viewHolder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): ProfilePicViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_profile_pic, parent, false)
        // The field is overwritten on each creation, so it refers to the most recently created
        // holder; reading it before any holder exists throws UninitializedPropertyAccessException.
        profiePicViewHolder = ProfilePicViewHolder(v)
        return profiePicViewHolder
    }

    lateinit var profiePicViewHolder: ProfilePicViewHolder

    override fun isForViewType(
        item: Cell,
        items: MutableList<Cell>,
        position: Int
    ) = item is UserHeaderCell


    inner class ProfilePicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: UserHeaderCell): Unit = with(itemView) {
            // The loader is hidden on every bind, and the edit button's visibility follows
            // item.hidden directly.
            findViewById<ProgressBar>(R.id.iv_pp_loader)?.isVisible = false
            findViewById<ConstraintLayout>(R.id.clEditButton)?.isVisible = item.hidden
            // Each branch leaves exactly one of the two image views visible, which matters when a
            // holder is recycled between cells with and without a picture.
            if (item.downloadRef != null) {
                findViewById<AppCompatImageView>(R.id.ivUserImage)?.apply {
                    // ic_profile shows while the load is pending.
                    GlideApp.with(this).load(MediaGlideModel(item.picUrl, item.downloadRef)).placeholder(R.drawable.ic_profile).into(this)
                    visibility = View.VISIBLE
                }
                findViewById<AppCompatImageView>(R.id.ivUserAvtar)?.isGone = true
            } else {
                findViewById<AppCompatImageView>(R.id.ivUserAvtar)?.apply {
                    AvatarUtils.setTextAvatar(this, item.name)
                }
                findViewById<AppCompatImageView>(R.id.ivUserImage)?.isGone = true
                findViewById<AppCompatImageView>(R.id.ivUserAvtar)?.isVisible = true
            }
            findViewById<AppCompatImageView>(R.id.ivUserAvtar)?.setSafeOnClickListener {
                // adapterPosition is read at tap time rather than bind time, so it reflects later
                // moves in the list; it is RecyclerView.NO_POSITION once the holder no longer maps
                // to a position.
                onImageClick?.invoke("", item, adapterPosition)
            }
            findViewById<AppCompatImageView>(R.id.ivUserImage)?.setSafeOnClickListener {
                onImageClick?.invoke("", item, adapterPosition)
            }
            findViewById<ConstraintLayout>(R.id.clEditButton)?.setSafeOnClickListener {
                onImageClick?.invoke("", item, adapterPosition)
            }
        }
    }
}
