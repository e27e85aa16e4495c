/*
 * Builds, once at creation, the fixed option list for choosing a measurement overlay: a header, a
 * none option, then the matching measurement tags.
 */
package app.checkin.compare

import android.app.Application
import app.adapter.item.Cell
import app.checkin.cell.MeasurementHeaderCell
import app.checkin.cell.ShareOverlayCell
import app.checkin.MeasurementRepository as CheckInConfigStore
import app.checkin.model.ComparisonHeaderModel
import app.checkin.model.ShareOverlayModel
import com.pdora.app.R.string as AppResources
import app.core.viewmodel.BaseViewModel

class OverlayListViewModel(
    app: Application
) : BaseViewModel(app) {

    /**
     * Filled only in init, so tags that change later do not appear.
     */
    val items = mutableListOf<Cell>()

    init {
        val header= ComparisonHeaderModel(app.getString(AppResources.title_measurement_overlays),
            app.getString(AppResources.overlay_header_label),app.getString(AppResources.overlay_header_label))
        items.add(MeasurementHeaderCell(header))

        // The none option uses the key NONE and starts unselected, so if no tag matches, nothing
        // in the list starts selected.
        val headerModel = ShareOverlayModel(app.getString(AppResources.overlay_none),"NONE",false,true,"")
        items.add(ShareOverlayCell(headerModel))

        var isFirst = true

        // Only body fat and weight measurements can be overlaid; the first one starts selected
        CheckInConfigStore.getMeasurementTags().forEachIndexed { index, item ->
            if (item.displayName?.contains("Body Fat") == true || item.displayName?.contains("Weight") == true) {
                // The match is a case-sensitive substring test, so a display name spelling body
                // fat in lowercase is skipped.
                val model = ShareOverlayModel(item.displayName, item.firestoreKey,isFirst, true,"")
                items.add(ShareOverlayCell(model))
                isFirst = false
            }
        }
    }

}
