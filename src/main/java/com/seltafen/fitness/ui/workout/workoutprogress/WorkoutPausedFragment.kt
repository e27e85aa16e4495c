/*
 * Shows a paused-session screen over a workout, cardio or single-video parent and turns its four
 * buttons into the resume, quit, mark-complete and save-and-quit actions. newInstance stores the
 * session kind in the arguments. viewInitialization reads that kind to choose which parent-scoped
 * view model to share and which resume, quit and paused texts to show. onClick highlights the
 * tapped button and then does one of three things: pops this screen and tells the parent to
 * resume, confirms quitting through a dialog, or calls the shared view model before leaving.
 */
package com.seltafen.fitness.ui.workout.workoutprogress

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import com.seltafen.base.utils.DialogBuilder
import com.seltafen.fitness.ui.workout.BaseWorkoutViewModel
import com.seltafen.fitness.ui.workout.LiveCardioFragment
import com.seltafen.fitness.ui.workout.LiveCardioViewModel
import com.seltafen.fitness.ui.workout.LiveWorkoutFragment
import com.seltafen.fitness.ui.workout.LiveWorkoutViewModel
import com.seltafen.fitness.ui.workout.SingleVideoFragment
import com.pdora.app.R
import app.core.base.BaseViewModelFragment
import com.seltafen.base.navigation.FragmentNavigator
import app.core.prefs.AppPreferences
import app.res.ids.icons.WorkoutType
import app.fitness.googlefit.AppLogger
import kotlinx.android.synthetic.main.fragment_workout_paused.*
import org.koin.android.ext.android.inject

class WorkoutPausedFragment : BaseViewModelFragment<LiveWorkoutViewModel>(),
    FragmentNavigator, View.OnClickListener {
    /**
     * Set only in viewInitialization from the parent fragment's view model store, so button
     * actions reach the same instance the parent gets from that store.
     */
    lateinit var liveViewModel: BaseWorkoutViewModel
    override val viewModel: LiveWorkoutViewModel by inject()
    val appPreference: AppPreferences by inject()
    override fun getLayoutRes(): Int {
        return R.layout.fragment_workout_paused
    }
    /**
     * Assigned only in the WORKOUT and CARDIO branches in viewInitialization, so the argument must
     * be one of those two values before the texts are shown.
     */
    lateinit var resumeText: String
    lateinit var quitText: String
    lateinit var pausedText:String

    // The first view is highlighted, the other three get the normal background
    private fun changeBackground(vararg textViews: View){
        // Every onClick call passes the tapped view first. Indexing needs at least four arguments,
        // and a shorter call throws.
        textViews[0].setBackgroundResource(R.drawable.background_btn_high)
        textViews[1].setBackgroundResource(R.drawable.background_btn_normal)
        textViews[2].setBackgroundResource(R.drawable.background_btn_normal)
        textViews[3].setBackgroundResource(R.drawable.background_btn_normal)
    }

    companion object {
        /**
         * The "WorkoutType" key must match the one viewInitialization reads. Expected values are
         * WorkoutType.WORKOUT.value or WorkoutType.CARDIO.value.
         */
        fun newInstance(type: String): WorkoutPausedFragment {
            return WorkoutPausedFragment().apply {
                val args = Bundle().apply {
                    putString("WorkoutType", type)
                }

                arguments = args

            }

        }
    }

    /**
     * Calls AppLogger.unsubscribeRecording and then pops the activity's fragment manager, not this
     * fragment's own manager as resuming does.
     */
    private fun finishWorkout() {
        AppLogger.unsubscribeRecording(requireActivity())
        activity?.supportFragmentManager?.popBackStack()

    }

    /**
     * Pops this screen, then calls the resume hook only if the parent is one of the three casted
     * types. Any other parent gets no resume call.
     */
    private fun onWorkoutResume() {
        parentFragmentManager.popBackStack()
        (parentFragment as? LiveWorkoutFragment)?.onResumeExercise()
        (parentFragment as? LiveCardioFragment)?.onResumeExercise()
        (parentFragment as? SingleVideoFragment)?.requestResume()
    }

    /**
     * Choosing Yes runs finishWorkout, and choosing No resumes the session rather than leaving the
     * paused screen open.
     */
    private fun showPopup() {
        DialogBuilder.setTitle(
            getString(
                R.string.quit_workout_dialog_title
            )
        )
        DialogBuilder.setMessage(getString(R.string.quit_message))
        DialogBuilder.setPositiveButton(getString(R.string.yes)) {
            finishWorkout()
        }
        DialogBuilder.setCancelable(true)
        DialogBuilder.setNegativeButton(getString(R.string.no)) {
            onWorkoutResume()
        }
        DialogBuilder.show(this.parentFragmentManager)
    }

    override fun onClick(v: View?) {


        // A null view or an unlisted id does nothing.
        when (v?.id) {
            R.id.btnQuitWorkout -> {
                changeBackground(btnQuitWorkout,btnMarkComplete,btnResume,tvSaveAndQuit)
                showPopup()
            }

            R.id.btnMarkComplete -> {
                // postValue delivers true to observers on a later main-thread pass, after
                // markComplete has run. This branch does not pop the screen.
                AppLogger.unsubscribeRecording(requireActivity())
                changeBackground(btnMarkComplete,btnQuitWorkout,btnResume,tvSaveAndQuit)
                liveViewModel.workoutFinishLiveData.postValue(true)
                liveViewModel.markComplete()
            }

            R.id.tvSaveAndQuit -> {
                // completeLater is called before finishWorkout removes the screen.
                changeBackground(tvSaveAndQuit,btnResume,btnMarkComplete,btnQuitWorkout)
                liveViewModel.completeLater()
                finishWorkout()
            }

            R.id.btnResume -> {
                changeBackground(btnResume,btnMarkComplete,btnQuitWorkout,tvSaveAndQuit)
                onWorkoutResume()


            }

        }


    }

    override fun viewInitialization(view: View) {
        super.viewInitialization(view)
        arguments?.let {

            // Any value other than WORKOUT, including a missing one, gets the cardio view model.
            // With null arguments the whole block is skipped, so no listeners are attached.
            if (it.getString("WorkoutType") == WorkoutType.WORKOUT.value) {
                liveViewModel = ViewModelProviders.of(
                    requireParentFragment(), LiveWorkoutViewModel.PrefViewModelFactory(
                        requireActivity().application,appPreference
                    )
                ).get(LiveWorkoutViewModel::class.java)
            } else {
                liveViewModel = ViewModelProviders.of(
                    requireParentFragment(), LiveCardioViewModel.PrefViewModelFactory(
                        requireActivity().application,appPreference
                    )
                ).get(LiveCardioViewModel::class.java)
            }


            // Listeners are attached only after liveViewModel is assigned, so onClick never meets
            // it uninitialized.
            btnQuitWorkout.setOnClickListener(this)
            btnMarkComplete.setOnClickListener(this)
            tvSaveAndQuit.setOnClickListener(this)
            btnResume.setOnClickListener(this)

            // For example, a CARDIO argument shows resume_cardio_text, quit_cardio and
            // pause_cardio_text.
            when (arguments?.getString("WorkoutType")) {
                WorkoutType.WORKOUT.value -> {
                    resumeText = getString(R.string.resume_workout)
                    quitText = getString(R.string.quit_workout)
                    pausedText = getString(R.string.pause_workout_text)
                }
                WorkoutType.CARDIO.value -> {
                    resumeText = getString(R.string.resume_cardio_text)
                    quitText = getString(R.string.quit_cardio)
                    pausedText = getString(R.string.pause_cardio_text)
                }
            }

            btnQuitWorkout.text = quitText
            btnResume.text = resumeText
            tvPausedText.text = pausedText
        }


    }

    /**
     * The paused screen sets both the status bar and the navigation bar to the black color
     * resource.
     */
    override fun statusBarColor(): Int {
        return R.color.black
    }

    override fun navigationBarColor(): Int {
        return R.color.black
    }

}
