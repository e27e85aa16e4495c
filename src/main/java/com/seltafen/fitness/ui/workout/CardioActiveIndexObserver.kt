/*
 * Each new active index moves the fragment's total progress bar to that index as a percentage of
 * the adapter's item count, then, 100 ms later on the handler, moves the workout pager there. The
 * shared flag makes the first move jump without animation and then clears itself; later moves
 * smooth-scroll over 400 ms.
 */
package com.seltafen.fitness.ui.workout

import android.os.Handler
import android.widget.ProgressBar
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import app.util.setAnimatedProgress
import com.seltafen.base.utils.smoothScroll
import com.pdora.app.R.id as ViewIds
import java.util.concurrent.atomic.AtomicReference

internal class CardioActiveIndexObserver(
    private val handler: Handler,
    private val firstIndexCall: AtomicReference<Boolean?>,
    private val fragment: LiveCardioFragment,
) : Observer<Int?> {
    override fun onChanged(it: Int?) {
        if (it != null && it <= fragment.adapter.itemCount && fragment.adapter.itemCount != 0) {
            // This uses integer division and is guarded against a zero count, so index 3 of 8
            // items gives 37.
            val progress = (it * 100 / fragment.adapter.itemCount)

            val progress_bar: ProgressBar = fragment.view?.findViewById<ProgressBar>(ViewIds.totalProgress)!!
            progress_bar.setAnimatedProgress(progress)
            handler.postDelayed(
                {
                    if (firstIndexCall.get() == true) {
                        fragment.view?.findViewById<ViewPager2>(ViewIds.workoutPager)!!.setCurrentItem(it, false)
                        firstIndexCall.set(false)
                    } else fragment.view?.findViewById<ViewPager2>(ViewIds.workoutPager)!!
                        .smoothScroll(it, 400L)
                },
                100,
            )
        }
    }
}
