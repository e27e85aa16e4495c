/*
 * Describes a spinner row whose options are string pairs, plus a firebaseUnitKey string, as a Cell
 * compared by value. Unlike the unit-system cell, its selected index can be reassigned after
 * construction.
 */
package app.profile.units

import app.adapter.item.Cell

/**
 * selectedPosition defaults to 0, the first option; because firebaseUnitKey follows it, a caller
 * that leaves out the position must pass firebaseUnitKey by name.
 */
class UnitValueSpinnerCell(label: String, optionList: List<Pair<String, String>>, selectedPosition: Int = 0, val firebaseUnitKey: String) : Cell {
    val key = label
    val spinnerList = optionList
    var selectedItemPosition = selectedPosition

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UnitValueSpinnerCell) return false

        if (key != other.key) return false
        if (spinnerList != other.spinnerList) return false
        if (selectedItemPosition != other.selectedItemPosition) return false
        if (firebaseUnitKey != other.firebaseUnitKey) return false

        return true
    }

    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + spinnerList.hashCode()
        result = 31 * result + selectedItemPosition
        result = 31 * result + firebaseUnitKey.hashCode()
        return result
    }

    override fun toString(): String {
        return "UnitValueSpinnerCell(key=$key, spinnerList=$spinnerList, selectedItemPosition=$selectedItemPosition, firebaseUnitKey=$firebaseUnitKey)"
    }
}
