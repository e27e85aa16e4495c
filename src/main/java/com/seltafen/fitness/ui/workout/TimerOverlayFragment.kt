/*
 * Shows a countdown over a workout screen, then removes itself and starts the screen that hosts
 * it. `instance` stores the seconds and a background gradient in the arguments.
 * `viewInitialization` reads them back, starts a timer that ticks once per second and paints the
 * background. `onDestroyView` cancels the timer so no later tick or finish runs against a
 * destroyed view.
 */
package com.seltafen.fitness.ui.workout

import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import app.core.base.BaseViewModelFragment
import app.units.UnitConfigManager
import com.seltafen.base.utils.ViewUtils as DrawableUtils
import com.pdora.app.R
import kotlinx.android.synthetic.main.fragment_timer_overlay.*
import org.koin.android.ext.android.inject

class TimerOverlayFragment : BaseViewModelFragment<LiveWorkoutViewModel>() {

    private inner class Timer(private val duration: Long, private val interval: Long) :
        CountDownTimer(duration, interval) {
        // Removes the overlay and starts whichever workout screen hosts it
        override fun onFinish() {
            parentFragmentManager.popBackStack()
            (parentFragment as? LiveWorkoutFragment)?.startWorkout()
            (parentFragment as? LiveCardioFragment)?.startCardio()
            (parentFragment as? SingleVideoFragment)?.startWorkout()

        }

        override fun onTick(millisUntilFinished: Long) {
            // Ticks that arrive while the fragment is not visible are dropped rather than written
            // to `tvTimer`.
            if (isVisible) {
                tvTimer.apply {
                    // Integer division truncates to whole seconds, so 2500 ms left shows "2".
                    text = (millisUntilFinished / 1000).toString()
                }
            }
        }
    }

    override fun getLayoutRes(): Int
        = R.layout.fragment_timer_overlay

    override val viewModel: LiveWorkoutViewModel by inject()

    private var timer: Timer? = null

    companion object {
        private const val KEY_TIME = "key_time"
        private const val KEY_COLOR_ARRAY = "key_color_array"

        fun instance(
            gradientArray: IntArray? = null,
            timer: Int = 3
        ) =
            TimerOverlayFragment().apply {
                // A dark two-colour gradient is used when the caller passes none.
                val gradient = gradientArray ?: intArrayOf(
                    Color.parseColor(
                        "#15131a"
                    ),
                    Color.parseColor("#353040")
                )
                arguments = Bundle().apply {
                    putInt(KEY_TIME, timer)
                    putIntArray(KEY_COLOR_ARRAY, gradient)
                }
            }
    }

    override fun viewInitialization(view: View) {
        super.viewInitialization(view)
        // Falls back to 3 seconds when the arguments or the key are missing.
        val time = arguments?.getInt(KEY_TIME, 3) ?: 3
        val colorGradient = arguments?.getIntArray(KEY_COLOR_ARRAY)
        // Cancels any earlier timer so that running initialization again never leaves two
        // countdowns racing.
        timer?.cancel()
        timer = Timer(time * 1000L, 1000L).also { it.start() }
        constraintLayout.apply {
            // The settings fallback applies only when the arguments hold no colour array.
            background = DrawableUtils.drawable(colorGradient ?: UnitConfigManager.instance.getCardioColors())
        }
    }

    override fun statusBarColor(): Int {
        return R.color.black
    }

    override fun onDestroyView() {
        timer?.cancel()
        timer = null
        super.onDestroyView()
    }

    override fun navigationBarColor(): Int {
        return R.color.black
    }
}
