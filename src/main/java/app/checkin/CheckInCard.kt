/*
 * Holds what a check-in card shows: its status, target tag, title, styled subtitle, and whether it
 * can be clicked.
 */
package app.checkin

import android.text.SpannableStringBuilder

data class CheckInCard(
    val status: CheckInStatus,
    val targetTag: String,
    val title: String,
    val subTitle: SpannableStringBuilder,
    private val clickable: Boolean,
) {
    fun isClickable(): Boolean = clickable
}
