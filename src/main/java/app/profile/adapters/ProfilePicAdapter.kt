/*
 * Binds the UserHeaderCell at the top of the profile list. It shows a circular photo when
 * downloadRef is set and the name's initials otherwise, plus an edit button whose visibility
 * follows hidden. Taps on the photo, the initials or the edit button each report to clickListener
 * with an empty string, the cell and the adapter position. The adapter keeps the holder it created
 * last in profiePicViewHolder, so outside code can call setLoading on it to show or hide the
 * progress spinner. That field may only be read after onCreateViewHolder has run.
 */
package app.profile.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import com.pdora.app.R.layout as LayoutIds
import com.pdora.app.R.id as ViewIds
import app.ui.profile.cell.UserHeaderCell
import app.util.loadCircularImageFile
import app.util.setSafeOnClickListener
import com.seltafen.base.glide.MediaGlideModel
import com.seltafen.base.utils.initials
import com.seltafen.base.utils.ViewUtils
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate

class ProfilePicAdapter(private val clickListener: ((String, Cell, Int) -> Unit)? = null) :
    AbsListItemAdapterDelegate<UserHeaderCell, Cell, ProfilePicAdapter.ProfilePicViewHolder>() {
    override fun onBindViewHolder(
        item: UserHeaderCell,
        holder: ProfilePicViewHolder,
        payloads: MutableList<Any>
    ) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): ProfilePicViewHolder {
        // Each new holder replaces the stored one, so if there are several header rows only the
        // most recently created holder is reachable.
        profiePicViewHolder = ProfilePicViewHolder(
            LayoutInflater.from(parent.context).inflate(
                LayoutIds.item_profile_pic,
                parent,
                false
            )
        )
        return profiePicViewHolder
    }

    override fun isForViewType(item: Cell, items: MutableList<Cell>, position: Int): Boolean {
        return item is UserHeaderCell
    }

    /**
     * This is lateinit, so reading it before the first onCreateViewHolder throws
     * UninitializedPropertyAccessException.
     */
    lateinit var profiePicViewHolder: ProfilePicViewHolder

    /**
     * Inner so the click handlers can reach the adapter's clickListener.
     */
    inner class ProfilePicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: UserHeaderCell) {
            // Every bind hides the spinner, so a loading state set through setLoading ends when
            // the row is rebound.
            itemView.findViewById<ProgressBar>(ViewIds.iv_pp_loader).visibility = View.GONE
            if (item.hidden) {
                itemView.findViewById<ConstraintLayout>(ViewIds.clEditButton).setVisibility(View.VISIBLE)
            } else {
                itemView.findViewById<ConstraintLayout>(ViewIds.clEditButton).setVisibility(View.GONE)
            }

            // Both views are hidden first, then exactly one is shown: a non-null downloadRef shows
            // the image, and a null one shows the initials.
            ViewUtils.setVisible(
                false,
                itemView.findViewById<AppCompatImageView>(ViewIds.ivUserImage),
                itemView.findViewById<AppCompatTextView>(ViewIds.placeholderInitials)
            )
            ViewUtils.setVisible(
                item.downloadRef != null,
                itemView.findViewById<AppCompatImageView>(ViewIds.ivUserImage)
            )
            ViewUtils.setVisible(
                item.downloadRef == null,
                itemView.findViewById<AppCompatTextView>(ViewIds.placeholderInitials)
            )
            if (item.downloadRef != null) {
                itemView.findViewById<AppCompatImageView>(ViewIds.ivUserImage).loadCircularImageFile(
                    MediaGlideModel(
                        item.picUrl,
                        item.downloadRef
                    ), item.imageData
                )
            } else if (item.name.isNotEmpty()) {
                itemView.findViewById<AppCompatTextView>(ViewIds.placeholderInitials).text =
                    item.name.initials()
            }

            itemView.findViewById<AppCompatTextView>(ViewIds.placeholderInitials).setSafeOnClickListener {
                clickListener?.invoke("", item, adapterPosition)
            }
            itemView.findViewById<AppCompatImageView>(ViewIds.ivUserImage).setSafeOnClickListener {
                clickListener?.invoke("", item, adapterPosition)
            }
            itemView.findViewById<ConstraintLayout>(ViewIds.clEditButton).setSafeOnClickListener {
                clickListener?.invoke("", item, adapterPosition)
            }
        }

        fun setLoading(loading: Boolean) {
            if (loading) {
                itemView.findViewById<ProgressBar>(ViewIds.iv_pp_loader).visibility = View.VISIBLE
            } else {
                itemView.findViewById<ProgressBar>(ViewIds.iv_pp_loader).visibility = View.GONE
            }
        }
    }
}
