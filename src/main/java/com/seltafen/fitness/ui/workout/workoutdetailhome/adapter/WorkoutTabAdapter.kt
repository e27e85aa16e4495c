/*
 * Supplies the two workout detail pages, exercises and reps/weights, to a ViewPager. The page
 * count, each fragment and each title are all keyed by WorkoutTab positions.
 */
package com.seltafen.fitness.ui.workout.workoutdetailhome.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.seltafen.fitness.ui.workout.workoutdetailhome.WorkoutExerciseFragment
import com.seltafen.fitness.ui.workout.workoutdetailhome.WorkoutUserRepsFragment

/**
 * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is resumed, and off-screen
 * pages stay at most started.
 */
class WorkoutTabAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int {
        // The count follows the enum size, while getItem and getPageTitle handle only two
        // positions. A new WorkoutTab value therefore needs a branch in both, or those calls
        // throw.
        return WorkoutTab.values().size
    }

    override fun getItem(position: Int): Fragment {
        return when (position) {
            // FragmentPagerAdapter calls getItem only when the FragmentManager holds no fragment
            // yet for that position. Each newInstance therefore runs once per page while the
            // manager keeps it.
            WorkoutTab.TAB_EXERCISES.position -> WorkoutExerciseFragment.newInstance()
            WorkoutTab.TAB_REPS_WEIGHTS.position -> WorkoutUserRepsFragment.newInstance()
            else -> throw IllegalArgumentException("unexpected position in "+WorkoutTabAdapter::class.java.canonicalName +" "+ position)
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            // Titles come from each tab's displayName, so the tab strip and the pages share one
            // source of positions.
            WorkoutTab.TAB_EXERCISES.position -> WorkoutTab.TAB_EXERCISES.displayName
            WorkoutTab.TAB_REPS_WEIGHTS.position -> WorkoutTab.TAB_REPS_WEIGHTS.displayName
            else -> throw IllegalArgumentException("unexpected position in "+WorkoutTabAdapter::class.java.canonicalName  +" "+position)
        }
    }
}
