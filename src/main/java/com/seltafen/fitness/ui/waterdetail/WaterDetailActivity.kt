/*
 * Hosts the water detail screen: it reads the selected date and week id from the launching intent
 * and shows WaterDetailFragment in the activity's frame, replacing any fragments already stacked
 * there.
 */
package com.seltafen.fitness.ui.waterdetail

import android.os.Bundle
import com.seltafen.base.navigation.FragmentNavigator
import com.seltafen.fitness.ui.waterdetail.home.WaterDetailFragment
import app.home.ui.WaterBaseActivity
import com.pdora.app.R

class WaterDetailActivity : WaterBaseActivity(), FragmentNavigator {

    override fun getLayoutRes(): Int {
        return R.layout.activity_water_details
    }

    /**
     * Calls super.finish() before setting the transition, so closing the screen slides it out to
     * the right.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(
            R.anim.slide_in_from_left,
            R.anim.slide_out_to_right
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing extras become empty strings, so the fragment always gets non-null arguments.
        val selectedDate = intent.getStringExtra("selectedDate") ?: ""
        val weekId = intent.getStringExtra("weekId") ?: ""

        startWithClearBackStack(
            this, R.id.addWaterFrame, WaterDetailFragment.newInstance(selectedDate, weekId)
        )
    }
}
