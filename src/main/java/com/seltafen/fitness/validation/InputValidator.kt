/*
 * Checks the cells of a list adapter before their values are used. Each method walks every item,
 * sets showError on cells whose input is missing or not positive, notifies the adapter for that
 * position, and returns false if it flagged any. No method stops at the first failure, so one call
 * marks every bad row. flagEmptyCells covers four cell kinds, normalizeWaterValues only water
 * cells, and flagEmptySpinnerCells only spinners and enabled text inputs. None of them ever resets
 * showError to false.
 */
package com.seltafen.fitness.validation

import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter
import app.adapter.item.Cell
import app.home.cells.AddWaterCell
import app.ui.cell.UserInputCell
import app.ui.cell.UserInputCellSpinner
import app.ui.profile.cell.HeightSpinnerCell
import java.text.NumberFormat
import java.text.ParsePosition
import java.util.Locale

object InputValidator {
    /**
     * Key of the water cells that must hold a positive number; in flagEmptyCells, cells with any
     * other key get only the blank check.
     */
    private var waterIntakeLabel: String = "Water Intake"

    // Marks every empty input cell with an error; returns true when none was flagged.
    fun flagEmptyCells(rvAdapter: ListDelegationAdapter<List<Cell>>): Boolean {
        var basicInfoPresent = true
        // The adapter's items must be set before calling, since the !! throws a
        // NullPointerException when they are null.
        for (i in rvAdapter.items!!.indices) {
            when (rvAdapter.items!![i]) {
                is AddWaterCell -> {
                    val addWaterCell = rvAdapter.items!![i] as AddWaterCell
                    // True when the cell's text is blank, e.g. "  ", which flags the cell whatever
                    // its key.
                    val isValuePresent = addWaterCell.value.toString().trim().isEmpty()
                    // For the water-intake key, commas are stripped before parsing, so "3,000"
                    // reads as 3000.0 and passes; "0", or text that does not parse and so counts
                    // as 0.0, is flagged.
                    if (isValuePresent || (addWaterCell.key == waterIntakeLabel &&
                            (addWaterCell.value?.replace(",", "")?.toDoubleOrNull() ?: 0.0) <= 0)
                    ) {
                        // Setting showError alone does not redraw the row; notifyItemChanged(i)
                        // makes the adapter rebind that position.
                        addWaterCell.showError = true
                        rvAdapter.notifyItemChanged(i)
                        basicInfoPresent = false
                    } else {
                        // convert 3,000 to 3000
                        if (addWaterCell.key == waterIntakeLabel) {
                            // Only reached once the comma-stripped text parsed as a positive
                            // double. The US format reads ',' as a grouping separator, so "3,000"
                            // is stored as "3000.0".
                            val number = NumberFormat.getNumberInstance(Locale.US)
                                .parse(addWaterCell.value.toString()).toDouble()
                            addWaterCell.value = number.toString()
                        }
                    }
                }
                is UserInputCell -> {
                    val userInputCell = rvAdapter.items!![i] as UserInputCell
                    val isValuePresent =
                        userInputCell.value.isNullOrBlank() || userInputCell.value.toString()
                            .trim().isEmpty()
                    if (isValuePresent) {
                        userInputCell.showError = true
                        rvAdapter.notifyItemChanged(i)
                        basicInfoPresent = false
                    }
                }
                is UserInputCellSpinner -> {
                    val userInputCellSpinner = rvAdapter.items!![i] as UserInputCellSpinner
                    val isValuePresent = userInputCellSpinner.spinnerTextValue.trim().isEmpty()
                    // Hidden spinners (textVisibility false) are never flagged, even when empty.
                    if (isValuePresent && userInputCellSpinner.textVisibility) {
                        userInputCellSpinner.showError = true
                        rvAdapter.notifyItemChanged(i)
                        basicInfoPresent = false
                    }
                }
                is HeightSpinnerCell -> {
                    val heightSpinnerCell = rvAdapter.items!![i] as HeightSpinnerCell
                    // Height fails only when both parts are zero; 0 ft 5 in or 5 ft 0 in passes.
                    if (heightSpinnerCell.selectedFeet == 0 && heightSpinnerCell.selectedInches == 0) {
                        heightSpinnerCell.showError = true
                        rvAdapter.notifyItemChanged(i)
                        basicInfoPresent = false
                    }
                }
            }
        }
        return basicInfoPresent
    }

    // Rewrites water values without grouping separators and flags non-positive ones.
    fun normalizeWaterValues(rvAdapter: ListDelegationAdapter<List<Cell>>): Boolean {
        var basicInfoPresent = true
        for (i in rvAdapter.items!!.indices) {
            // Unlike flagEmptyCells, every AddWaterCell is checked here whatever its key, and all
            // other cell types are skipped.
            when (rvAdapter.items!![i]) {
                is AddWaterCell -> {
                    val addWaterCell = rvAdapter.items!![i] as AddWaterCell
                    // Parsing from position 0 returns null instead of throwing when no number
                    // starts the text, and stops at the first character it cannot read, so
                    // "2,500ml" yields 2500.0.
                    val number = NumberFormat.getNumberInstance(Locale.US)
                            .parse(addWaterCell.value.toString(), ParsePosition(0))?.toDouble()
                    // The value is rewritten only when a number was read; text that does not parse
                    // stays as typed.
                    if (number != null) addWaterCell.value = number.toString()
                    // Text that does not parse counts as 0.0, so it is flagged along with zero and
                    // negative amounts such as -5.
                    val isValuePresent = number ?: 0.0
                    if (isValuePresent  <= 0) {
                            addWaterCell.showError = true
                            rvAdapter.notifyItemChanged(i)
                            basicInfoPresent = false
                    }
                }
            }
        }
        return basicInfoPresent
    }

    // Flags empty visible spinners and empty enabled text inputs; returns true when none was flagged.
    fun flagEmptySpinnerCells(rvAdapter: ListDelegationAdapter<List<Cell>>): Boolean {
        var basicInfoPresent = true
        for (i in rvAdapter.items!!.indices) {
            when (rvAdapter.items!![i]) {
                is UserInputCellSpinner -> {
                    val userInputCellSpinner = rvAdapter.items!![i] as UserInputCellSpinner
                    val isValuePresent = userInputCellSpinner.spinnerTextValue.trim().isEmpty()
                    if (isValuePresent && userInputCellSpinner.textVisibility) {
                        userInputCellSpinner.showError = true
                        rvAdapter.notifyItemChanged(i)
                        basicInfoPresent = false
                    }
                }
                is UserInputCell -> {
                    val userInputCell = rvAdapter.items!![i] as UserInputCell
                    val isValuePresent =
                        userInputCell.value.isNullOrBlank() || userInputCell.value.toString()
                            .trim().isEmpty()
                    // Disabled text inputs are skipped even when empty.
                    if (userInputCell.etEnabled && isValuePresent) {
                        userInputCell.showError = true
                        rvAdapter.notifyItemChanged(i)
                        basicInfoPresent = false
                    }
                }
            }
        }
        return basicInfoPresent
    }

}
