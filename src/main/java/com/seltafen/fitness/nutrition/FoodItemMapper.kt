/*
 * Converts between a food item and the editable rows of a nutrition form. buildNutritionRows turns
 * a FoodInfo into input and spinner cells, or into blank cells when there is no FoodInfo, as for a
 * new item. After the user edits them, saveFoodItem or createFoodItem read the same cells back
 * through applyNutritionValues, which matches cells by their key strings, so the keys written in
 * one place and read in the other must stay identical. Both save paths copy displayName into
 * refName when refName is empty, then pass the item to FoodItemRepository.update.
 */
package com.seltafen.fitness.nutrition

import android.app.Application
import androidx.lifecycle.LiveData
import app.adapter.item.Cell
import app.ui.cell.UserInputCell
import app.ui.cell.UserInputCellSpinner
import app.data.Resource
import app.base.common.util.firestore.FirestoreUtils
import app.util.NumberUtils
import app.core.viewmodel.BaseViewModel
import app.sync.model.FoodInfo
import app.sync.model.localUnit
import app.sync.model.scaleFromUnitSystem
import app.sync.model.scaleToUnitSystem
import app.sync.model.UserSession
import app.repository.FoodItemRepository
import app.repository.TagRepository
import app.repository.UserRepository
import app.home.model.NutritionColumn as NutritionRowType
import com.seltafen.fitbud.data.Macros
import com.seltafen.fitbud.data.UserFoodItem
import com.seltafen.fitbud.toberemoved.CollectionType
import com.seltafen.fitness.fooditem.HeaderItem
import com.pdora.app.R
import kotlin.math.roundToInt

class FoodItemMapper(app: Application): BaseViewModel(app) {

    private val app: Application = app

    /**
     * Writes the form's values into item in place and also returns it. A new Macros always
     * replaces item.macros, so any macro without a matching cell, or every macro when cells is
     * null, ends up at whatever Macros() starts with. The name and serving fields keep their old
     * values unless their cell is present.
     */
    private fun applyNutritionValues(cells: List<Cell>?, servingText: String, servingUnit: String, item: UserFoodItem): UserFoodItem {
        val macros = Macros()
        cells?.let {
            it.forEach { cell ->
                if (cell is UserInputCell) {
                    val data = cell.value
                    if (data != null) {
                        when (cell.key) {
                            "Name" -> item.displayName = data
                            "Calories" -> macros.calories = data.replace(",", "").toDouble()
                            "Carbs" -> macros.carbs = data.toDoubleOrNull() ?: 0.0
                            "Fat" -> macros.fat = data.toDoubleOrNull() ?: 0.0
                            "Protein" -> macros.protein = data.toDoubleOrNull() ?: 0.0
                        }
                    }
                }

                if (cell is UserInputCellSpinner) {
                    // The serving text and unit come from the caller's arguments, not from the
                    // cell. The cell only supplies the typed size, which is skipped when empty, so
                    // an existing servingSize is kept.
                    when (cell.key) {
                        "Serving" -> item.serving = servingText

                        "Serving Size" -> {
                            item.servingUnit = servingUnit
                            if (cell.spinnerTextValue.isNotEmpty()) {
                                val size = NumberUtils.parseToDouble(cell.spinnerTextValue.replace(",", ""))
                                item.servingSize = scaleFromUnitSystem(size, servingUnit)
                            }
                        }
                    }
                }
            }
        }
        item.macros = macros
        return item
    }

    fun buildNutritionRows(foodInfo: FoodInfo?): List<Cell> {
        val rows = mutableListOf<Cell>()
        val servingList = ArrayList<String>()
        // Collects the serving tag names into a list sorted case-insensitively. When no tag
        // collection is found, the serving spinner gets an empty list.
        TagRepository.findTag(CollectionType.SERVING.value)?.tags?.forEach { servingList.add(it.value.value)
            servingList.sortWith(String.CASE_INSENSITIVE_ORDER)
        }
        val spinnerList = arrayListOf("meal_volume".localUnit(), "meal_weight".localUnit())
        //name
        rows.add(NutritionRowType.NAME.ordinal, UserInputCell(key = "Name", value = foodInfo?.foodItem?.displayName ?: "",
                valueHint ="Food Name", etEnabled = true))

        // Each row is inserted at its NutritionColumn ordinal, and List.add rejects an index past
        // the current size. Those ordinals therefore have to run in the same order that the rows
        // are added here.
        if (foodInfo == null) {
            rows.add(NutritionRowType.SERVING_VALUE.ordinal, UserInputCellSpinner(key = "Serving", spinnerList = servingList))

            rows.add(NutritionRowType.SERVING_SIZE.ordinal, UserInputCellSpinner(key = "Serving Size",
                    spinnerList = spinnerList, textVisibility = true, textInputType = 8194))

        } else {
            val mServing = foodInfo.servingText ?: ""
            val unit = foodInfo.foodItem.servingUnit
            // The stored size goes through scaleToUnitSystem with its unit, the reverse of the
            // scaleFromUnitSystem step used on save, and then through formatDecimal with 2. A null
            // result becomes an empty field.
            val mSize = NumberUtils.formatDecimal(scaleToUnitSystem(foodInfo.foodItem.servingSize, unit), 2) ?: ""
            val mUnit = unit.localUnit()

            rows.add(NutritionRowType.SERVING_VALUE.ordinal, UserInputCellSpinner(key = "Serving", spinnerList = servingList,
                    value = mServing, spinnerTextValue = mServing))

            rows.add(NutritionRowType.SERVING_SIZE.ordinal, UserInputCellSpinner(key = "Serving Size",
                    spinnerList = spinnerList, value = mUnit, textVisibility = true, spinnerTextValue = mSize, textInputType = 8194))
        }


        rows.add(NutritionRowType.NUTRITION_HEADER.ordinal, HeaderItem(app.getString(R.string.nutrition_info)))

        // A missing macro shows as an empty field with the hint "0" rather than as a zero value.
        val protein = foodInfo?.foodItem?.macros?.protein?.let { NumberUtils.formatNumber(it) } ?: ""
        rows.add(NutritionRowType.PROTEIN.ordinal,
                UserInputCell(key = "Protein", value = protein, valueHint = "0",
                        units = "g", textInputType = 8194, etEnabled = true))

        val fat = foodInfo?.foodItem?.macros?.fat?.let { NumberUtils.formatNumber(it) } ?: ""
        rows.add(NutritionRowType.FAT.ordinal,
                UserInputCell(key = "Fat", value = fat, valueHint = "0", units = "g",
                        textInputType = 8194, etEnabled = true))

        val carbs = foodInfo?.foodItem?.macros?.carbs?.let { NumberUtils.formatNumber(it) } ?: ""
        rows.add(NutritionRowType.CARBS.ordinal,
                UserInputCell(key = "Carbs", value = carbs, valueHint = "0",
                        units = "g", textInputType = 8194, etEnabled = true,
                        showError = true))

        // Calories default to 0.0 and are shown rounded, so 152.6 displays as "153". The field
        // cannot be edited in this form.
        val calories = foodInfo?.foodItem?.macros?.calories ?: 0.0
        rows.add(NutritionRowType.CALORIES.ordinal,
                UserInputCell(key = "Calories", value = calories.roundToInt().toString(), valueHint = "0",
                        units = "Cals", textInputType = 8194, etEnabled = false,
                        hideSeparator = true))
        return rows
    }

    fun saveFoodItem(foodItemWrap: FoodInfo, cells: List<Cell>?, servingText: String, servingUnitText: String): LiveData<Resource<FoodInfo>> {
        applyNutritionValues(cells, servingText, servingUnitText, foodItemWrap.foodItem)
        // Changes the passed FoodInfo's item in place and returns the repository's LiveData for
        // the update.
        if (foodItemWrap.foodItem.refName.isEmpty()) {
            foodItemWrap.foodItem.refName = foodItemWrap.foodItem.displayName
        }
        return FoodItemRepository.update(foodItemWrap)
    }

    fun createFoodItem(cells: List<Cell>?, servingText: String, servingUnitText: String): FoodInfo {
        val foodItem: UserFoodItem = UserFoodItem()

        applyNutritionValues(cells, servingText, servingUnitText, foodItem)
        // A new document path under the current user's food-items collection gives the item its
        // location before it is stored. The LiveData from update is discarded, and the caller gets
        // the FoodInfo directly.
        val collectionPath = UserRepository.requireCurrentUser().collectionPath(UserSession.CollectionName.FOOD_ITEMS)
        val path = FirestoreUtils.toNewDoc(collectionPath).path
        val item = FoodInfo("-1", path, foodItem , null)
        if (item.foodItem.refName.isEmpty()) {
            item.foodItem.refName = item.foodItem.displayName
        }
        FoodItemRepository.update(item)
        return item
    }

}
