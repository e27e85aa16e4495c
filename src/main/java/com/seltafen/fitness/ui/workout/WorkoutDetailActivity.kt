/*
 * Hosts the workout detail screen and picks its first page from the launching intent: a
 * `workout_type` of WORKOUT or CARDIO adds the matching home fragment into `R.id.workout_details`,
 * passing it `weekDocReference` and `selectedDate`. Back presses are routed by the type of the
 * topmost fragment, and some of those fragments handle the press themselves. On destroy it calls
 * `ExerciseRepository.clearListeners`, and finishing adds a slide-out animation.
 */
package com.seltafen.fitness.ui.workout

import android.os.Bundle

import com.seltafen.fitness.ui.workout.workoutdetailhome.CardioDetailHomeFragment
import com.seltafen.fitness.ui.workout.workoutdetailhome.WorkoutDetailHomeFragment
import com.seltafen.fitness.ui.workout.workoutmarkcomplete.WorkoutMarkCompleteFragment
import com.seltafen.fitness.ui.workout.workoutprogress.WorkoutPausedFragment
import com.seltafen.fitness.ui.workout.workoutsettings.WorkoutSettingFragment
import com.seltafen.fitness.ui.workout.workoutsummary.WorkoutSummaryFragment
import com.bumptech.glide.manager.SupportRequestManagerFragment
import com.pdora.app.R

import com.seltafen.base.navigation.FragmentNavigator as FragmentNavigatorHelper
import app.repository.ExerciseRepository
import app.res.ids.icons.WorkoutType
import app.workout.exercise.ui.BaseDayWorkoutActivity

class WorkoutDetailActivity : BaseDayWorkoutActivity(),
    FragmentNavigatorHelper {

    override fun getLayoutRes(): Int = R.layout.activity_workout_detail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initializeFragment()
    }

    /**
     * If `workout_type` is missing or matches neither value, no fragment is added and the
     * container stays empty.
     */
    private fun initializeFragment() {

        val type = intent.getStringExtra("workout_type")
       if (type == WorkoutType.WORKOUT.value) {

           // Missing extras become empty strings, so `newInstance` never receives null.
           val weekDocReference = intent.getStringExtra("weekDocReference")?:""
           val selectedDate = intent.getStringExtra("selectedDate")?:""

           this.addFragments(
                    this,
                    WorkoutDetailHomeFragment.newInstance(weekDocReference,selectedDate), R.id.workout_details,
                    false, true, false
                )
        } else if (type == WorkoutType.CARDIO.value) {

            val weekDocReference = intent.getStringExtra("weekDocReference")?:""
            val selectedDate = intent.getStringExtra("selectedDate")?:""

            this.addFragments(
                this,
                CardioDetailHomeFragment.newInstance(weekDocReference,selectedDate), R.id.workout_details,
                false, true, false
            )
        }


    }

    override fun onDestroy() {
        super.onDestroy()
        ExerciseRepository.clearListeners()
    }

    /**
     * The transition is set right after `super.finish()` so the closing screen slides out to the
     * right.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right)
    }

    override fun onBackPressed() {
        // With no fragments, `fragments.last()` would throw `NoSuchElementException`, so the
        // default handling runs instead.
        if (supportFragmentManager.fragments.isEmpty()) {
            super.onBackPressed()
            return
        }
        var currentFragment = supportFragmentManager.fragments.last()
        // Skip Glide's invisible lifecycle fragment when it is on top
        if (supportFragmentManager.fragments.size > 1 && currentFragment is SupportRequestManagerFragment) {
            // This steps back only one position, so just one Glide fragment on top is skipped. The
            // size check above keeps the index from reaching -1.
            currentFragment = supportFragmentManager.fragments[supportFragmentManager.fragments.indexOf(
                currentFragment
            ).minus(1)]
        }
        // Live workout, live cardio and single video fragments handle the back press themselves.
        if (currentFragment is LiveWorkoutFragment) {
            currentFragment.onBackPressed()
        } else if (currentFragment is LiveCardioFragment) {
            currentFragment.onBackPressed()
        } else if (currentFragment is SingleVideoFragment) {
            currentFragment.onBackPressed()
        } else if (currentFragment is WorkoutSettingFragment) {
            // The settings entry is popped synchronously before the lookup. If no
            // `LiveWorkoutFragment` has that tag, `as?` yields null and nothing resumes.
            supportFragmentManager.popBackStackImmediate()
            (supportFragmentManager.findFragmentByTag(LiveWorkoutFragment::class.java.simpleName) as? LiveWorkoutFragment)?.onResumeExercise()
        } else if (currentFragment is WorkoutPausedFragment) {
            // back press is ignored while the workout is paused
        } else if (currentFragment is WorkoutMarkCompleteFragment) {
            // Only the mark-complete entry is popped, and the fragment below it stays in place.
            supportFragmentManager.popBackStackImmediate()
        } else if (currentFragment is WorkoutSummaryFragment) {
            // The summary closes the whole activity through the overridden `finish`, so the slide
            // animation still plays.
            finish()
        } else {
            // All other fragments, such as the home fragments, fall back to the default back
            // behaviour.
            super.onBackPressed()
        }


    }


}
