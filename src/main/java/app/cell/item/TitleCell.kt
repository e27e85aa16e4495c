/*
 * Wraps a TitleModel as a Cell; a plain class, so equality is by identity.
 */
package app.cell.item

import app.adapter.item.Cell
import app.data.model.TitleModel

class TitleCell(val titleModel: TitleModel) : Cell
