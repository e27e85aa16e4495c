/*
 * Shows the in-session settings panel for a live workout or cardio session, shown inside a parent
 * fragment. The "WorkoutType" argument chooses the view model and the title. In onViewCreated it
 * first chooses which switches are visible, then loads each switch from the view model, and only
 * then attaches the listeners. Changes to the mute and show-video switches are written back to the
 * view model and also sent as intents to a sibling fragment. The resume button closes the panel
 * and tells the parent to continue.
 */
package com.seltafen.fitness.ui.workout.workoutsettings

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.ViewModelProviders
import com.pdora.app.R.id as ViewIds
import com.seltafen.fitness.ui.workout.BaseWorkoutViewModel
import com.seltafen.fitness.ui.workout.LiveCardioFragment
import com.seltafen.fitness.ui.workout.LiveCardioViewModel
import com.seltafen.fitness.ui.workout.LiveWorkoutFragment
import com.seltafen.fitness.ui.workout.LiveWorkoutViewModel
import com.seltafen.fitness.ui.workout.SingleVideoFragment
import com.pdora.app.R
import app.core.base.BaseViewModelFragment
import app.common.core.ui.ChildFragmentListener
import app.core.prefs.AppPreferences
import app.util.toggleVisibility
import app.workout.enums.WorkoutMode
import app.res.ids.icons.WorkoutType
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class WorkoutSettingFragment : BaseViewModelFragment<LiveWorkoutViewModel>() {
    /**
     * The base class needs this Koin shared view model, but every switch here reads and writes
     * liveViewModel instead.
     */
    override val viewModel: LiveWorkoutViewModel by sharedViewModel()
    val appPreference: AppPreferences by inject()
    /**
     * Assigned only in onViewCreated, and only when arguments exist; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var liveViewModel: BaseWorkoutViewModel
    /**
     * Stays null if no fragment tagged with LiveWorkoutFragment's simple name implementing
     * ChildFragmentListener is in the parent manager; then the intents are skipped but the view
     * model is still updated.
     */
    private var childFragmentListener: ChildFragmentListener? = null
    override fun getLayoutRes() = R.layout.fragment_workout_setting

    companion object {
        /**
         * The type is stored under "WorkoutType", the key onViewCreated and
         * toggleVideoButtonsVisibility read, so it should equal a WorkoutType value.
         */
        fun newInstance(type: String): WorkoutSettingFragment {
            val workoutSettingFragment = WorkoutSettingFragment()
            val args = Bundle()
            args.putString("WorkoutType", type)
            workoutSettingFragment.arguments = args
            return workoutSettingFragment
        }
    }

    private fun onWorkoutResume() {

        // The panel is popped first, then the parent is told to resume. The safe casts mean only a
        // parent of a matching type resumes; any other parent just loses the panel.
        parentFragmentManager.popBackStack()
        (parentFragment as? LiveWorkoutFragment)?.onResumeExercise()
        (parentFragment as? LiveCardioFragment)?.onResumeExercise()
        (parentFragment as? SingleVideoFragment)?.requestResume()
    }

    /**
     * This runs before setupListeners, so setting isChecked here fires no listener and sends no
     * intent when the panel opens.
     */
    private fun setSwitchDefaultValues() {
        requireView().findViewById<SwitchCompat>(ViewIds.switchAutoJump).isChecked =
            liveViewModel.autoScrollEnabled
        requireView().findViewById<SwitchCompat>(ViewIds.switchMuteVideo).isChecked =
            liveViewModel.videoMute
        requireView().findViewById<SwitchCompat>(ViewIds.switchShowVideo).isChecked =
            liveViewModel.showVideo
        requireView().findViewById<SwitchCompat>(ViewIds.switchLog).isChecked =
            liveViewModel.logRepWeight
        requireView().findViewById<SwitchCompat>(ViewIds.switchSpeechAssistance).isChecked =
            liveViewModel.speechAssistance
    }

    private fun setupListeners() {
        childFragmentListener =
            parentFragmentManager.findFragmentByTag(LiveWorkoutFragment::class.java.simpleName) as? ChildFragmentListener
        // The auto-jump, log and speech switches only update the view model. Only the two video
        // switches also notify the sibling fragment.
        requireView().findViewById<SwitchCompat>(ViewIds.switchAutoJump).setOnCheckedChangeListener { _, isChecked ->
            liveViewModel.autoScrollEnabled = isChecked
        }
        requireView().findViewById<SwitchCompat>(ViewIds.switchMuteVideo)
            .setOnCheckedChangeListener { _, isChecked ->
                liveViewModel.videoMute = isChecked
                childFragmentListener?.sendIntent(Intent("action_switch_mute_video").also {
                    it.putExtra("videoMute", isChecked)
                })
            }
        requireView().findViewById<SwitchCompat>(ViewIds.switchShowVideo)
            .setOnCheckedChangeListener { _, isChecked ->
                liveViewModel.showVideo = isChecked
                childFragmentListener?.sendIntent(Intent("action_switch_show_video").also {
                    it.putExtra("showVideo", isChecked)
                })
            }
        requireView().findViewById<SwitchCompat>(ViewIds.switchLog)
            .setOnCheckedChangeListener { _, isChecked ->
                liveViewModel.logRepWeight = isChecked
            }
        requireView().findViewById<SwitchCompat>(ViewIds.switchSpeechAssistance)
            .setOnCheckedChangeListener { _, isChecked ->
                liveViewModel.speechAssistance = isChecked
            }
        requireView().findViewById<AppCompatImageView>(ViewIds.btnResume).setOnClickListener {
            onWorkoutResume()
        }
    }

    private fun toggleVideoButtonsVisibility() {
        // Both checks can be false, for example a null type, and then every video-related switch
        // takes its hidden state.
        val isWorkout = requireArguments().getString("WorkoutType") == WorkoutType.WORKOUT.value
        val isCardio = requireArguments().getString("WorkoutType") == WorkoutType.CARDIO.value
        requireView().findViewById<SwitchCompat>(ViewIds.switchMuteVideo).toggleVisibility(
            isWorkout, View.GONE
        )
        requireView().findViewById<SwitchCompat>(ViewIds.switchShowVideo).toggleVisibility(
            isWorkout, View.GONE
        )
        requireView().findViewById<SwitchCompat>(ViewIds.switchLog)
            .toggleVisibility(isWorkout && liveViewModel.isLoggableWorkout(), View.GONE)
        // Speech assistance applies to a multi-video workout or a HIIT cardio session. A
        // single-video workout gives false, as does cardio with another subType. A workout whose
        // workout is null passes, because null != true.
        requireView().findViewById<SwitchCompat>(ViewIds.switchSpeechAssistance).toggleVisibility(
            (isWorkout && liveViewModel.workout?.isSingleVideo != true) || (isCardio && liveViewModel.workout?.subType == WorkoutMode.HIIT.value),
            View.GONE
        )
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With null arguments the view model, title, visibility and listeners are all left unset.
        arguments?.let {
            if (it.getString("WorkoutType") == WorkoutType.WORKOUT.value) {
                // The view model is scoped to the parent fragment, so it is shared with the live
                // screen that hosts this panel.
                liveViewModel = ViewModelProviders.of(
                    requireParentFragment(),
                    LiveWorkoutViewModel.PrefViewModelFactory(requireActivity().application, appPreference)
                )
                    .get(LiveWorkoutViewModel::class.java)
                requireView().findViewById<AppCompatTextView>(ViewIds.tvSettingsText).text =
                    getString(R.string.workout_setting)
            } else {
                liveViewModel = ViewModelProviders.of(
                    requireParentFragment(),
                    LiveCardioViewModel.PrefViewModelFactory(requireActivity().application, appPreference)
                )
                    .get(LiveCardioViewModel::class.java)
                requireView().findViewById<AppCompatTextView>(ViewIds.tvSettingsText).text =
                    getString(R.string.cardio_setting)
            }
            // The order matters: visibility reads liveViewModel, so it must be assigned first, and
            // defaults must be set before listeners.
            toggleVideoButtonsVisibility()
            setSwitchDefaultValues()
            setupListeners()
        }
    }

    override fun statusBarColor() = R.color.black

    override fun navigationBarColor() = R.color.black

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
