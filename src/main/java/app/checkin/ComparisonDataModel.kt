/*
 * Pairs the measurement cells to compare with photo models keyed by string.
 */
package app.checkin

import app.checkin.model.ComparePhotosModel
import app.adapter.item.Cell

data class ComparisonDataModel(
    val measurementList: List<Cell>,
    val photosMap: HashMap<String, ComparePhotosModel>
)
