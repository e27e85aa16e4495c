/*
 * Photo positions, each with a lowercase key and a capitalized label for display.
 */
package app.sync.model

enum class PhotoSlot(val key: String,  val displayText: String) {
    FRONT("front", "Front"),
    SIDE("side", "Side"),
    BACK("back", "Back");
}
