/*
 * Wraps a ComparisonHeaderModel as a Cell; equality follows the model's fields.
 */
package app.checkin.cell

import app.adapter.item.Cell
import app.checkin.model.ComparisonHeaderModel

data class MeasurementHeaderCell(val measurementHeaderModel: ComparisonHeaderModel) :
  Cell
