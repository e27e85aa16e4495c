/*
 * Titled row cell with icon, arrow icon and menu item id; arrow and divider show unless turned
 * off.
 */
package app.ui.profile.cell

import app.adapter.item.Cell

class TitledSpinnerCell(
    var titleText: String,
    var iconRes: Int,
    var arrowIconRes: Int,
    val menuItem: Int,
    val showArrow: Boolean = true,
    val showDivider: Boolean = true
) : Cell
