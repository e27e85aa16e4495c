/*
 * List adapter for questionnaire, profile-picture, body-info and separator rows. Only question
 * rows take a callback, which reports the question key and position to Listener. Its
 * ProfilePicAdapter is the one from app.profile.adapters, and this class is separate from
 * app.profile.ui.adapter.ProfileItemAdapter.
 */
package com.seltafen.fitness.ui.userprofile.c

import app.adapter.item.Cell
import app.measure.ui.info.BodyInfoAdapter
import app.measure.ui.info.QuestionAdapter
import app.profile.adapters.ProfilePicAdapter
import app.ui.celllist.SeparatorAdapter
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter

class ProfileItemAdapter(
    modelList: List<Cell>,
    clickListener: Listener
) : ListDelegationAdapter<List<Cell>>() {
    init {
        delegatesManager.addDelegate(QuestionAdapter(
            clickListener::onProfileQuestionnaireClick
        ))
        delegatesManager.addDelegate(ProfilePicAdapter())
        delegatesManager.addDelegate(BodyInfoAdapter())
        delegatesManager.addDelegate(SeparatorAdapter())
        setItems(modelList)
    }

    interface Listener {
        fun onProfileQuestionnaireClick(questionKey: String, position: Int)
    }
}
