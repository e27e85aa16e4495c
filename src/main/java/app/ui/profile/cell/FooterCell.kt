/*
 * List cell that carries a ProfileFooter model for the profile adapter.
 */
package app.ui.profile.cell

import app.adapter.item.Cell
import app.profile.model.ProfileFooter

class FooterCell(
    val footer: ProfileFooter
) : Cell
