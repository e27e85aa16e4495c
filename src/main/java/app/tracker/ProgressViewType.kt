/*
 * Progress sections, listed in DashboardConfig.progressSections in this same order.
 */
package app.tracker

enum class ProgressViewType {
    MEASUREMENT,
    COMPARE_PHOTOS,
    NUTRITION,
    WORKOUTS
}
