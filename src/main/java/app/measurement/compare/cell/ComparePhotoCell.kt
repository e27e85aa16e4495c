package app.measurement.compare.cell

import app.adapter.item.Cell
import app.checkin.model.ComparePhotosModel

data class ComparePhotoCell(val photosMap: HashMap<String, ComparePhotosModel>) :
    Cell
