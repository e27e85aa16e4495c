/*
 * Callback interface that hands the chosen Cell to whoever listens for selections.
 */
package app.adapter.item

interface CellSelectListener {
    fun onCellSelected(selectedCell: Cell)
}
