/*
 * Labels which kind of load a stored ProgressDataResource came from.
 */
package app.progress.viewmodel

enum class ProgressSource {
    MEASUREMENT_PROGRESS, COMPARE_PHOTO, WORKOUT_PROGRESS, NUTRITION_PROGRESS, USER_DATA
}
