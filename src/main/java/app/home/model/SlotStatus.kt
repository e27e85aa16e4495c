/*
 * Maps slot statuses to the lowercase strings stored in value.
 */
package app.home.model

enum class SlotStatus(val value: String) {
    AVAILABLE("available"),
    NOT_BOOKABLE("not_bookable")
}
