/*
 * Shows a per-second countdown in a TextView and follows the owner's lifecycle: the timer pauses
 * on ON_PAUSE, restarts from the remaining seconds on ON_RESUME and is discarded on ON_DESTROY. A
 * state field tracks the timer: RESUMED once a tick has run, PAUSED after a pause, NOT_STARTED
 * after finish or stop. Each tick reports elapsed seconds through the progress callback.
 */
package com.seltafen.base.utils

import android.os.CountDownTimer
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import app.base.core.R
import app.model.PlaybackState
import com.seltafen.base.utils.TimeFormatter.formatDuration as formatTimer
import com.seltafen.ui.LifecycleBindable

class CountDownTimerHelper(
    private val textView: TextView,
    private val formatAsTime: Boolean = true,
    private val progressCallBack: (progress: Int) -> Unit = {},
    private val onFinishCallBack: () -> Unit = {}
) : LifecycleBindable {
    private var timer: CountDownTimer? = null
    var remainingSeconds = 0
    var totalSeconds = 0
        private set
    private var state = PlaybackState.NOT_STARTED

    override fun bindLifecycle(lifecycleOwner: LifecycleOwner) {
        super.bindLifecycle(lifecycleOwner)
    }

    override fun unbindLifecycle(lifecycleOwner: LifecycleOwner) {
        super.unbindLifecycle(lifecycleOwner)
    }

    fun startTimer(seconds: Int) {
        // Non-positive lengths and a start while a tick has already run are ignored.
        if (seconds <= 0 || state == PlaybackState.RESUMED) return
        remainingSeconds = seconds
        // When restarting after a pause, totalSeconds keeps the original length, so progress keeps
        // counting from the first start.
        if (state != PlaybackState.PAUSED) totalSeconds = seconds
        timer = object : CountDownTimer((seconds * 1000).toLong(), 1000) {
            override fun onFinish() {
                state = PlaybackState.NOT_STARTED
                progressCallBack(totalSeconds)
                textView.text = textView.context.getString(R.string.time_up)
                onFinishCallBack.invoke()
            }

            // For startTimer(3), the first tick shows "00:03" and reports progress 0, then
            // remainingSeconds drops to 2.
            override fun onTick(millisUntilFinished: Long) {
                if (formatAsTime)
                    textView.text = formatTimer(remainingSeconds)
                else
                    textView.text = remainingSeconds.toString()
                progressCallBack(totalSeconds - remainingSeconds)
                remainingSeconds--
                state = PlaybackState.RESUMED
            }
        }
        timer?.start()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun pauseTimer() {
        if (state == PlaybackState.RESUMED) {
            timer?.let {
                it.cancel()
                state = PlaybackState.PAUSED
                // If the count had already reached zero, finish is run by hand so the finish
                // callback still fires after the cancel.
                if (remainingSeconds == 0)
                    it.onFinish()
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun resumeTimer() {
        if (timer != null && state == PlaybackState.PAUSED) {
            // State is still PAUSED here, so startTimer gets past its guard and keeps
            // totalSeconds.
            startTimer(remainingSeconds)
            state = PlaybackState.RESUMED
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun stopTimer() {
        // Clearing the timer afterwards means a later ON_RESUME finds no timer and does nothing.
        pauseTimer()
        timer = null
        state = PlaybackState.NOT_STARTED

    }
}
