/*
 * Wraps a DailyEntryData as a Cell; being a data class, equality follows the wrapped value.
 */
package app.cell.item

import app.adapter.item.Cell
import app.data.model.DailyEntryData

data class DailyEntryCell(
    val progressDetailData: DailyEntryData
) : Cell
