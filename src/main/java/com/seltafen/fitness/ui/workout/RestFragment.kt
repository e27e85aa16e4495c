/*
 * Shows one rest page of a live workout, bound to the workout view model held by the parent
 * fragment. The page position from the arguments selects its rest cell, and the page requests
 * spoken guidance when that position becomes the active index. It also shows the rest timer,
 * paints a gradient background, and moves the video area between the parent's collapsed and
 * default heights as picker mode changes.
 */
package com.seltafen.fitness.ui.workout

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.core.prefs.AppPreferences
import app.core.base.BaseViewModelFragment
import app.util.DurationFormatter
import app.util.ScreenUtils
import app.util.loadImage as loadImageDrawable
import app.units.UnitConfigManager
import com.seltafen.base.utils.ViewUtils as DrawableUtils
import com.seltafen.base.utils.ViewUtils
import com.pdora.app.R.id as ViewIds
import com.pdora.app.R
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class RestFragment : BaseViewModelFragment<LiveWorkoutViewModel>() {

    lateinit var liveViewModel: LiveWorkoutViewModel
    /**
     * Taken from the activity's view model store, so it is a different object from liveViewModel,
     * which is set in viewInitialization and is the model this class reads.
     */
    override val viewModel: LiveWorkoutViewModel by sharedViewModel()

    companion object {
        private const val KEY_POSITION = "key_position"

        // A fragment built without this factory has no arguments and binds nothing past the video
        // height cap.
        fun instance(position: Int): RestFragment {
            val fragment = RestFragment()
            val bundle = Bundle()
            bundle.putInt(KEY_POSITION, position)
            fragment.arguments = bundle
            return fragment
        }
    }

    val appPreference: AppPreferences by inject()

    override fun getLayoutRes(): Int {
        return R.layout.fragment_rest
    }

    override fun statusBarColor(): Int {
        return R.color.live_workout_bg
    }

    override fun navigationBarColor(): Int {
        return R.color.live_workout_ex_header_bg
    }

    override fun viewInitialization(view: View) {
        super.viewInitialization(view)

        val videoView = requireView().findViewById<View>(ViewIds.videoView)
        val videoLayoutParams = videoView.layoutParams as ConstraintLayout.LayoutParams
        // A match-constraint video height is capped at the screen width; on a 1080 px wide screen
        // it can be at most 1080 px tall.
        videoLayoutParams.matchConstraintMaxHeight = ScreenUtils.getScreenWidth()

        // Shared with the parent fragment so all pages use the same workout state
        liveViewModel = ViewModelProviders.of(
            requireParentFragment(),
            LiveWorkoutViewModel.PrefViewModelFactory(requireActivity().application, appPreference)
        ).get(LiveWorkoutViewModel::class.java)

        arguments?.let {
            val position = it.getInt(KEY_POSITION)

            // Looked up once per view creation and captured by the speech observer below, so the
            // spoken text belongs to this page's position.
            val restCell = liveViewModel.getRestCell(position)

            liveViewModel.restTimerLiveData.observe(viewLifecycleOwner, Observer<Int> {
                val tvRestTimer = requireView().findViewById<TextView>(ViewIds.tvRestTimer)
                tvRestTimer.text = DurationFormatter.formatDuration(it)
            })

            val ivBg = requireView().findViewById<AppCompatImageView>(ViewIds.restBackground)
            ivBg.loadImageDrawable(
                DrawableUtils.drawable(
                    UnitConfigManager.instance.getRestWoColors(),
                    GradientDrawable.Orientation.RIGHT_LEFT
                )
            )

            // Written straight into layout params because the view may not be measured yet, and
            // the picker-mode observer skips zero-height views; a null mode counts as off.
            if (liveViewModel.pickerMode.value == true) {
                val videoLayoutParams =
                    requireView().findViewById<View>(ViewIds.videoView).layoutParams as ConstraintLayout.LayoutParams
                // Without a LiveWorkoutFragment parent this keeps the current height, which may
                // still be 0 before layout.
                videoLayoutParams.height =
                    (parentFragment as? LiveWorkoutFragment)?.collapsedVideoViewHeight
                        ?: requireView().findViewById<View>(ViewIds.videoView).height
                requireView().findViewById<View>(ViewIds.videoView).requestLayout()
            }

            liveViewModel.activeIndexLiveData.observe(viewLifecycleOwner, Observer<Int> {
                it?.let {
                    // Only the page whose position equals the active index requests speech; null
                    // indexes are ignored.
                    if (position == it) {
                        val speech = buildSpeech(restCell)
                        liveViewModel.requestSpeech(speech)
                    }
                }

            })
            liveViewModel.pickerMode.observe(viewLifecycleOwner, Observer {
                val videoView = requireView().findViewById<View>(ViewIds.videoView)
                if (it) {
                    // Resizes only after the view has a measured height; without a
                    // LiveWorkoutFragment parent the target equals the current height, leaving it
                    // unchanged.
                    if (videoView.height > 0)
                        ViewUtils.changeHeight(
                            videoView,
                            (parentFragment as? LiveWorkoutFragment)?.collapsedVideoViewHeight
                                ?: videoView.height)
                } else {
                    if (videoView.height > 0)
                        ViewUtils.changeHeight(
                            videoView,
                            (parentFragment as? LiveWorkoutFragment)?.defaultVideoViewHeight
                                ?: videoView.height)
                }
            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
