/*
 * Empty cell type with no properties; it only implements Cell.
 */
package app.ui.profile.cell.input

import app.adapter.item.Cell

class PlaceholderCell(
) : Cell
