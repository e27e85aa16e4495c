/*
 * Only when the observed value is true does it run the AddCheckInFragment's measurementsViewModel
 * on the photo paths and go back.
 */
package com.seltafen.fitness.checkin2

import androidx.lifecycle.Observer
import app.data.PhotoSide
import java.util.EnumMap

internal class LoadingObserver (val values: EnumMap<PhotoSide, String>,val fragment: AddCheckInFragment,tag: String) : Observer<Boolean> {

    override fun onChanged(it: Boolean) {
        if (it) {
            fragment.measurementsViewModel.execute(values)
            fragment.goBack()
        }
    }
}
