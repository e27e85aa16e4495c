/*
 * Payload carrying a new value text for KeyValueAdapter's partial updates.
 */
package app.ui.celllist

data class CellListDisplayPayload(
    val value: String?
)
