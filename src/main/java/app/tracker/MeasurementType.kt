/*
 * Body measurements with display text, Firestore field key and unit symbol. Weight and waist units
 * are read from MealUnits once, when the enum is first initialised. Because units is a var,
 * changing it affects every user of that constant.
 */
package app.tracker

import com.seltafen.base.utils.MealUnits

enum class MeasurementType(
    val displayText: String,
    val firestoreKey: String,
    var units: String
) {
    WEIGHT(
        displayText = "Weight",
        firestoreKey = "weight",
        units = MealUnits.instance.getUnitSymbol(MealUnits.MealUnit.WEIGHT)
    ),
    WAIST(
        displayText = "Waist",
        firestoreKey = "waist",
        units = MealUnits.instance.getUnitSymbol(MealUnits.MealUnit.LENGTH)
    ),
    BODY_FAT(
        displayText = "Body Fat",
        firestoreKey = "body_fat",
        units = "%"
    )
}
