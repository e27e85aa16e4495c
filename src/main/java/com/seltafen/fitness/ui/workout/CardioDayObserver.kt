/*
 * On each day-data emission, this resets the live view model's state once, guarded by a shared
 * flag that the first call clears. For LISS workouts it passes false, together with the fragment's
 * cardio icons, texts and dividers, to the visibility helper.
 */
package com.seltafen.fitness.ui.workout

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import app.sync.model.DayWiseData
import app.workout.enums.WorkoutMode
import com.seltafen.base.utils.setViewsVisible as setCardioViewsVisibility
import com.pdora.app.R.id as ViewIds
import java.util.concurrent.atomic.AtomicReference

internal class CardioDayObserver(
    private val firstCall: AtomicReference<Boolean?>,
    private val fragment: LiveCardioFragment,
) : Observer<DayWiseData> {
    override fun onChanged(wrap: DayWiseData?) {
        if (firstCall.get() == true) {
            // setInitialState runs before resetState, and the flag is cleared only afterwards, so
            // this reset happens only while the flag is still true.
            fragment.liveViewModel.setInitialState()
            fragment.liveViewModel.resetState()
            firstCall.set(false)
        }
        // Only the LISS subtype takes this branch; any other subtype leaves these views untouched.
        if (fragment.liveViewModel.workout?.subType == WorkoutMode.LISS.value) {
            setCardioViewsVisibility(
                false,
                fragment.view?.findViewById<AppCompatImageView>(ViewIds.cardioIcon),
                fragment.view?.findViewById<AppCompatTextView>(ViewIds.cardioTitleText),
                fragment.view?.findViewById<AppCompatTextView>(ViewIds.cardioSubtitleText),
                fragment.view?.findViewById<AppCompatTextView>(ViewIds.cardioInfoText),
                fragment.view?.findViewById<View>(ViewIds.cardioStartDivider),
                fragment.view?.findViewById<View>(ViewIds.cardioEndDivider),
                fragment.view?.findViewById<AppCompatImageView>(ViewIds.cardioEndIcon),
                fragment.view?.findViewById<AppCompatImageView>(ViewIds.cardioStartIcon),
            )
        }
    }
}
