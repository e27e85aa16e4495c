/*
 * Renders the profile header row with name, email, plan state and avatar, and claims only
 * UserProfileHeader cells. Its holder is an inner class, so avatar taps reach the adapter's
 * onCellClick.
 */
package app.profile.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import app.util.loadCircularImage as loadCircularImageBase64
import app.profile.R
import app.ui.profile.cell.UserProfileHeader
import app.profile.types.ProfileMenuItem
import com.seltafen.base.glide.MediaGlideModel
import kotlinx.android.synthetic.main.item_profile_header.view.*

class ProfileHeaderAdapter(
    private val onCellClick: (Int) -> Unit
) : com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate<UserProfileHeader, Cell, ProfileHeaderAdapter.ProfileHeaderViewHolder>() {

    override fun onBindViewHolder(
        item: UserProfileHeader,
        holder: ProfileHeaderViewHolder,
        payloads: List<Any>
    ) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): ProfileHeaderViewHolder {
        return ProfileHeaderViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_profile_header, parent, false)
        )
    }

    override fun isForViewType(item: Cell, items: List<Cell>, position: Int): Boolean {
        return item is UserProfileHeader
    }

    inner class ProfileHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: UserProfileHeader) {
            itemView.run {
                // A duration of zero shows the no-plan view. Any other value, including a negative
                // one, shows the active-plan view.
                if (item.duration == 0) {
                    no_active_plan.setVisibility(View.VISIBLE)
                    active_plan.setVisibility(View.GONE)
                } else {
                    no_active_plan.setVisibility(View.GONE)
                    active_plan.setVisibility(View.VISIBLE)
                }

                tvUserName.text = item.userName
                tvUserEmail.text = item.email

                ivUserImage.setOnClickListener {
                    // Sends the MY_PROFILE ordinal, the same integer scheme the
                    // ProfileFieldAdapter rows report.
                    onCellClick(ProfileMenuItem.MY_PROFILE.ordinal)
                }

                // The avatar is loaded only when picUrl, imageData and downloadRef are all
                // non-null. Otherwise the image view is left untouched on this bind.
                if (item.picUrl != null && item.imageData != null && item.downloadRef != null) {
                    ivUserImage.loadCircularImageBase64(
                        MediaGlideModel(item.picUrl!!, item.downloadRef!!),
                        item.imageData
                    )
                }
            }
        }
    }
}
