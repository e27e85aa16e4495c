/*
 * Shows the goal screen layout and opens OnBoardingActivity when btnOnboard is tapped. It
 * registers as the EditableListAdapter list and item-edit listener by implementing both
 * interfaces, and handles no list events itself.
 */
package com.seltafen.fitness.ui.onboarding

import android.content.Intent
import android.os.Bundle
import app.auth.base.BaseActivityWithViews
import com.seltafen.fitness.ui.onboarding.adapter.EditableListAdapter
import com.pdora.app.R
import kotlinx.android.synthetic.main.get_started_goal_activity.*

class GetStartedGoalActivity : BaseActivityWithViews(),
        EditableListAdapter.EditableListListener,
        EditableListAdapter.ItemEditListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each tap starts a new OnBoardingActivity instance. Because finish is never called, this
        // screen stays on the back stack beneath it.
        btnOnboard.setOnClickListener {
            startActivity(Intent(this, OnBoardingActivity::class.java))
        }
    }


    override fun getLayoutRes() = R.layout.get_started_goal_activity
    override fun onAddTextChanged(value: String) {

    }

    override fun onItemClick(position: Int, longClick: Boolean) {

    }

    override fun onItemAdd(value: String) {

    }

    override fun onItemEdited(value: String, position: Int, oldValue: String) {

    }

    override fun onItemDelete(position: Int) {

    }

    override fun onCurrentTileSelected(previousValue: Int) {

    }
}
