/*
 * Holds an activity's type, title and a summary (its value) that can be reassigned.
 */
package app.home.model

import app.tracker.ActivityType

data class ActivityModel(
    val type: ActivityType?,
    val title: String?,
    var summary: String?,
) {
    override fun toString(): String =
        "ActivityModel(type=$type, title=$title, summary=$summary)"
}
