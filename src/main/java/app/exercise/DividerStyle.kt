package app.exercise

import com.pdora.app.R

// Separator heights of the workout detail list, as dimension resources.
enum class DividerStyle(val value: Int) {
    DEFAULT(R.dimen.workout_divider_default),
    COMPLETED(R.dimen.workout_divider_completed)
}
