/*
 * A Cell with a nullable ModelResponse, null by default, and a selection flag.
 */
package app.model2

import app.adapter.item.Cell
import app.model.ModelResponse

data class TileWithImageCell(
        var modelResponse: ModelResponse? = null,
        var isSelected: Boolean = false)
    : Cell
