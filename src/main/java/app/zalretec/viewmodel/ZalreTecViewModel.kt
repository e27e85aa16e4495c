/*
 * Builds the input cells of a body-measurement form and stores waist, hip and neck values in
 * SharedPreferences. buildMeasurementItems converts prefilled values with
 * NumberUtils.toRequiredUnit and formats them as text. It then adds the cells in display order and
 * publishes the list through one MutableLiveData, which every call returns. It calls buildHipCell
 * only for female users. saveBodyValues does not touch the cell list.
 */
package app.zalretec.viewmodel

import android.app.Application
import android.content.SharedPreferences
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.adapter.item.Cell
import app.core.viewmodel.BaseViewModel
import app.model2.HeightSpinnerCell
import app.ui.cell.BaseButtonCell
import app.ui.cell.UserInputCell
import app.ui.cell.UserInputCellSpinner
import app.util.NumberUtils
import com.seltafen.base.utils.MealUnits
import com.seltafen.fitbud.R
import com.seltafen.fitbud.data.SUBTYPES
import kotlin.math.roundToInt

class ZalreTecViewModel(
        private val app: Application,
        private val preference: SharedPreferences
) : BaseViewModel(app) {

    /**
     * Each buildMeasurementItems call overwrites this value and returns this same instance, so
     * observers from earlier calls receive the new list.
     */
    private val measurements =
            MutableLiveData<List<Cell>>()

    /**
     * Each value is stored as its Double text, e.g. 80.0 becomes "80.0", and a null as an empty
     * string. apply commits the edit asynchronously.
     */
    fun saveBodyValues(waist: Double?, hip: Double?, neck: Double?) {
        preference.edit()
            .putString("waist_value", waist?.toString() ?: "")
            .putString("hip_value", hip?.toString() ?: "")
            .putString("neck_value", neck?.toString() ?: "")
            .apply()
    }

    fun buildMeasurementItems(
            user_gender: String?,
            prefilledData: HashMap<SUBTYPES, Double?>): LiveData<List<Cell>> {

        // Missing map entries stay null and are not converted. Height uses the HEIGHT unit and the
        // other three use the LENGTH unit.
        val user_height = (prefilledData[SUBTYPES.HEIGHT])?.let{ NumberUtils.toRequiredUnit(it, MealUnits.MealUnit.HEIGHT)}
        val user_waist =  (prefilledData[SUBTYPES.WAIST])?.let { NumberUtils.toRequiredUnit(it, MealUnits.MealUnit.LENGTH) }
        val user_neck = (prefilledData[SUBTYPES.NECK])?.let { NumberUtils.toRequiredUnit(it, MealUnits.MealUnit.LENGTH) }
        val user_hips = (prefilledData[SUBTYPES.HIPS])?.let { NumberUtils.toRequiredUnit(it, MealUnits.MealUnit.LENGTH) }

        val list = ArrayList<Cell>().apply {
            // A gender picker is added only when no gender is known, meaning null or empty.
            if (user_gender.isNullOrEmpty()) {
                add(
                        UserInputCellSpinner(
                                "Gender",
                                (listOf("Male","Female")),
                                    null, "", false
                        )
                )
            }


            // A cm height unit gets a decimal text field, and any other unit gets a
            // feet-and-inches picker.
            if (MealUnits.MealUnit.HEIGHT.unit == "cm") {
                // A whole value drops its trailing ".0", so 170.0 shows as "170". Other values go
                // through NumberUtils.formatDecimal with 2, and a null gives an empty field.
                add(
                    UserInputCell(
                        "Height",
                        (if (user_height?.toString()?.endsWith(".0") == true)
                            user_height.toString().replace(".0", "")
                        else {
                            user_height?.let { NumberUtils.formatDecimal(it, 2) }
                        }) ?: "",
                        0.toString(),
                        MealUnits.toMeasureUnit("height").unit,
                        MealUnits.toMeasureUnit("height"),
                        textInputType = EditorInfo.TYPE_CLASS_NUMBER or EditorInfo.TYPE_NUMBER_FLAG_DECIMAL
                    )
                )
            } else {
                // do feet -> inch UI
                val user_inches = user_height?.roundToInt() ?: 60
                // The height is read as inches and defaults to 60 when absent. For example, 70.4
                // rounds to 70 and shows as 5 ft 10 in.
                add(
                        HeightSpinnerCell(
                                "Height",
                                user_inches / 12, user_inches % 12
                        )
                )
            }

            add(
                UserInputCell(
                    "Waist (at navel)",
                    (if (user_waist?.toString()?.endsWith(".0") == true)
                        user_waist.toString().replace(".0", "")
                    else {
                        user_waist?.let { NumberUtils.formatDecimal(it, 2) }
                    }) ?: "",
                    0.toString(),
                    MealUnits.toMeasureUnit("length").unit,
                    MealUnits.toMeasureUnit("length"),
                    textInputType = EditorInfo.TYPE_CLASS_NUMBER or EditorInfo.TYPE_NUMBER_FLAG_DECIMAL
                )
            )
             // This matches "Female" ignoring case. With an unknown gender the hip field is left
             // out, even though the picker is shown.
             if (user_gender != null && user_gender.equals("Female",true)) {
                add(buildHipCell(user_hips))
            }


            add(
                UserInputCell(
                    "Neck (at narrowest)",
                    (if (user_neck?.toString()?.endsWith(".0") == true)
                        user_neck.toString().replace(".0", "")
                    else {
                        user_neck?.let { NumberUtils.formatDecimal(it, 2) }
                    }) ?: "",
                    0.toString(),
                    MealUnits.toMeasureUnit("length").unit,
                    MealUnits.toMeasureUnit("length"),
                    textInputType = EditorInfo.TYPE_CLASS_NUMBER or EditorInfo.TYPE_NUMBER_FLAG_DECIMAL
                )
            )


            // The calculate button always ends the list, after the neck field.
            add(BaseButtonCell(app.getString(R.string.body_fat_calculate_button_label)))
        }
        // Setting value directly must happen on the main thread.
        measurements.value = list
        return measurements
    }

    /**
     * Builds the hip input cell, shown only for female users.
     */
    fun buildHipCell(user_hips: Double?): UserInputCell {
        // Uses the same text rule as the other fields, so 98.0 shows as "98".
        return UserInputCell(
                "Hip (at widest)",
                (if (user_hips?.toString()?.endsWith(".0") == true)
                    user_hips.toString().replace(".0", "")
                else {
                    user_hips?.let { NumberUtils.formatDecimal(it, 2) }
                }) ?: "",
                0.toString(),
                MealUnits.toMeasureUnit("length").unit,
                MealUnits.toMeasureUnit("length"),
                textInputType = EditorInfo.TYPE_CLASS_NUMBER or EditorInfo.TYPE_NUMBER_FLAG_DECIMAL
        )
    }

}
