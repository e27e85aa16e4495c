/*
 * Renders a user profile row in a delegate-based RecyclerView list. The delegate claims every
 * UserProfileCell and inflates item_body_info. Its holder then fills in the name, height, weight,
 * their notations, age and gender. Each optional field's view is shown only when its string is
 * non-empty, and age is also hidden when it is "0". Visibility is set before the text is written.
 */
package app.measure.ui.info

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import app.measure.R
import app.ui.profile.cell.question.UserProfileCell
import com.seltafen.base.utils.ViewUtils
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate

class BodyInfoAdapter: AbsListItemAdapterDelegate<UserProfileCell, Cell, BodyInfoAdapter.BodyInfoHolder>() {
    override fun onBindViewHolder(
        item: UserProfileCell,
        holder: BodyInfoHolder,
        payloads: MutableList<Any>
    ) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): BodyInfoHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_body_info, parent, false)
        return BodyInfoHolder(view)
    }

    /**
     * Returning true for any UserProfileCell is what makes the delegate manager send those cells
     * to this delegate.
     */
    override fun isForViewType(item: Cell, items: MutableList<Cell>, position: Int): Boolean = item is UserProfileCell

    class BodyInfoHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        fun bind(item: UserProfileCell) {
            val userProfile=item.userProfile
            itemView.findViewById<TextView>(R.id.tvName).text=userProfile.name
            // An age of "0" counts as not set
            ViewUtils.setVisible(userProfile.height.isNotEmpty(), itemView.findViewById(R.id.tvHeight))
            ViewUtils.setVisible(userProfile.weight.isNotEmpty(), itemView.findViewById(R.id.tvWeight))
            ViewUtils.setVisible(userProfile.heightNotation.isNotEmpty(), itemView.findViewById(R.id.tvHeightNotation))
            ViewUtils.setVisible(userProfile.weightNotation.isNotEmpty(), itemView.findViewById(R.id.tvWeightNotation))
            // This is the same test that guards the age text further down. A hidden age view is
            // therefore skipped and not given new text.
            ViewUtils.setVisible(userProfile.age.isNotEmpty() && userProfile.age!="0", itemView.findViewById(R.id.tvAge))
            ViewUtils.setVisible(userProfile.gender.isNotEmpty(), itemView.findViewById(R.id.tvGender))

            itemView.findViewById<TextView>(R.id.tvHeight).text=userProfile.height
            itemView.findViewById<TextView>(R.id.tvWeight).text=userProfile.weight
            itemView.findViewById<TextView>(R.id.tvHeightNotation).text=userProfile.heightNotation
            itemView.findViewById<TextView>(R.id.tvWeightNotation).text=userProfile.weightNotation
            if(userProfile.gender.isNotEmpty())
                // Only the first character of the gender is shown, in brackets, so "Female"
                // becomes "(F)". The isNotEmpty guard keeps gender[0] from failing on an empty
                // string.
                itemView.findViewById<TextView>(R.id.tvGender).text="("+userProfile.gender[0]+")"
            if(userProfile.age.isNotEmpty() && userProfile.age!="0")
                itemView.findViewById<TextView>(R.id.tvAge).text=userProfile.age

        }
    }
}
