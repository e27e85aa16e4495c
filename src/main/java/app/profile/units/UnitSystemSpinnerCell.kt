/*
 * Describes one spinner row as a Cell: a label used as its key, the option strings and the
 * preselected index, all fixed at construction and compared by value.
 */
package app.profile.units

import app.adapter.item.Cell

class UnitSystemSpinnerCell(label: String, optionList: List<String>, selectedPosition: Int) : Cell {
    val key = label
    val spinnerList = optionList
    val selectedItemPosition = selectedPosition

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UnitSystemSpinnerCell) return false

        if (key != other.key) return false
        if (spinnerList != other.spinnerList) return false
        if (selectedItemPosition != other.selectedItemPosition) return false

        return true
    }

    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + spinnerList.hashCode()
        // The Int position is added directly, since an Int serves as its own hash.
        result = 31 * result + selectedItemPosition
        return result
    }

    override fun toString(): String {
        return "UnitSystemSpinnerCell(key=$key, spinnerList=$spinnerList, selectedItemPoistion=$selectedItemPosition)"
    }
}
