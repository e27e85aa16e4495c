/*
 * Wraps a HeaderModel as a Cell; a plain class, so equality is by identity.
 */
package app.cell.item

import app.adapter.item.Cell
import app.data.model.HeaderModel

class HeaderCell(val headerModel: HeaderModel) : Cell
