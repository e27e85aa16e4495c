/*
 * Cell that wraps a TrainerProfileHeader model for the profile list.
 */
package app.ui.profile.cell.social

import app.adapter.item.Cell
import app.profile.model.TrainerProfileHeader

class TrainerHeaderCell(
    val trainerHeader: TrainerProfileHeader
) : Cell
