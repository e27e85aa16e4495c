/*
 * Wraps a ComparisonValueModel as a Cell, and is equal when the wrapped models are equal.
 */
package app.checkin.cell

import app.adapter.item.Cell
import app.checkin.model.ComparisonValueModel

data class MeasurementCardCell(val measurementValueModel: ComparisonValueModel) : Cell
