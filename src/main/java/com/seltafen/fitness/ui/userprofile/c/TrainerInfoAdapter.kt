/*
 * Builds the trainer-profile list adapter by handing delegatesManager one delegate per row kind,
 * then setting the starting rows.
 */
package com.seltafen.fitness.ui.userprofile.c

import app.adapter.item.Cell
import app.profile.ui.adapter.ProfileItemAdapter
import app.ui.profile.adapter.KeyValueAdapter
import app.ui.profile.adapter.ProfilePicAdapter
import app.ui.profile.adapter.TrainerAdapter
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter

class TrainerInfoAdapter(
    modelList: List<Cell>,
    clickListener: PolicyClickListener
) : ListDelegationAdapter<List<Cell>>() {
    init {
        delegatesManager.addDelegate(TrainerAdapter())
        // The bound references forward social-link and policy row clicks straight to the
        // PolicyClickListener passed to the constructor.
        delegatesManager.addDelegate(
            KeyValueAdapter(
                clickListener::onSocialItemClick
            )
        )
        delegatesManager.addDelegate(ProfilePicAdapter())
        delegatesManager.addDelegate(
            ProfileItemAdapter(
                clickListener::onPolicyItemClick
            )
        )
        setItems(modelList)
    }

    /**
     * Policy clicks carry a title and HTML, while social clicks carry only the link text.
     */
    interface PolicyClickListener {
        fun onPolicyItemClick(title:String,htmlString:String)
        fun onSocialItemClick(socialLink:String)
    }
}
