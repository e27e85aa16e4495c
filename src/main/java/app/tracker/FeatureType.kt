/*
 * Dashboard feature kinds, listed in DashboardConfig.featureTypes in this same order.
 */
package app.tracker

enum class FeatureType {
    LIVE_SESSION,
    WORKOUT,
    NUTRITION,
    WATER,
    ACTIVITY
}
