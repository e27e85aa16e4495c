/*
 * Data cell wrapping a nullable check-in response, which can be reassigned after construction.
 */
package app.home.cells

import app.adapter.item.Cell
import app.home.model.CheckInResponse

data class CheckInCell(
    var modelResponse: CheckInResponse?,
) : Cell
