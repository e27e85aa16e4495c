/*
 * Holds an activity's type, title and a subtitle that can be reassigned.
 */
package app.home.model

import app.tracker.ActivityType

data class Activity2(
    val type: ActivityType?,
    val title: String?,
    var subtitle: String?,
) {
    override fun toString(): String =
        "ActivityModel(type=$type, title=$title, subtitle=$subtitle)"
}
