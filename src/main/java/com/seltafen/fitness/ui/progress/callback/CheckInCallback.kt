/*
 * Lets a check-in list host receive item clicks, refresh requests and check-in updates or
 * additions; the last two have empty default bodies, so implementers override them only when
 * needed.
 */
package com.seltafen.fitness.ui.progress.callback

import android.view.View
import app.checkin.model.CheckInDetailModel
import app.checkin.model.CheckInHeaderModel
import app.core.base.BaseViewModelFragment

interface CheckInCallback {

    fun onItemClick(checkInId: Int, section: Int, view: View)
    fun getAdapter(): BaseViewModelFragment<*>
    fun onRefresh()
    fun onCheckInUpdated(checkInModel: CheckInDetailModel) {

    }
    fun onCheckInAdded(checkInModel: CheckInHeaderModel){

    }
}
