/*
 * Fixed, ordered lists of the dashboard features and progress sections; each getter builds a new
 * list on every access.
 */
package app.tracker

object DashboardConfig {
    val featureTypes: List<FeatureType>
        get() = listOf(
            FeatureType.LIVE_SESSION,
            FeatureType.WORKOUT,
            FeatureType.NUTRITION,
            FeatureType.WATER,
            FeatureType.ACTIVITY
        )

    val progressSections: List<ProgressViewType>
        get() = listOf(
            ProgressViewType.MEASUREMENT,
            ProgressViewType.COMPARE_PHOTOS,
            ProgressViewType.NUTRITION,
            ProgressViewType.WORKOUTS
        )
}
