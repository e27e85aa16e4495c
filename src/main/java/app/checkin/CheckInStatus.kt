/*
 * Lists the three states a check-in card can be in.
 */
package app.checkin

enum class CheckInStatus {
    NEXT_ENTRY_DUE,
    CURRENT_OVERDUE,
    CHECK_IN_NOW,
}
