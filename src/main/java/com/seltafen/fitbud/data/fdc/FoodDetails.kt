/*
 * Holds one food record mapped by Moshi from JSON and converts it to a UserFoodItem through
 * toDataObject. The dataType string steers the weight, unit, serving and macro helpers: Branded
 * reads serving fields on the food itself, Foundation, SR Legacy and Survey read the first
 * foodPortions entry, and other types fall back to 100 grams. toMacro scales nutrient amounts by
 * gramWeight, and serving maps the portion text onto a serving tag key from TagRepository.
 */
package com.seltafen.fitbud.data.fdc

import app.sync.model.FirestoreModel
import app.repository.TagRepository
import com.seltafen.base.utils.MealUnits
import com.seltafen.fitbud.data.Macros
import com.seltafen.fitbud.data.TAGS
import com.seltafen.fitbud.data.UserFoodItem
import com.squareup.moshi.Json
import org.json.JSONObject

class FoodDetails(
    @Json(name = "foodClass") val foodClass: String?,
    @Json(name = "description") val description: String?,
    @Json(name = "brandOwner") val brandOwner: String?,
    @Json(name = "gtinUpc") val gtinUpc: String?,
    @Json(name = "dataSource") val dataSource: String?,
    @Json(name = "modifiedDate") val modifiedDate: String?,
    @Json(name = "availableDate") val availableDate: String?,
    @Json(name = "marketCountry") val marketCountry: String?,
    @Json(name = "servingSize") val servingSize: Double?,
    @Json(name = "servingSizeUnit") val servingSizeUnit: String?,
    @Json(name = "householdServingFullText") val householdServingFullText: String?,
    @Json(name = "brandedFoodCategory") val brandedFoodCategory: String?,
    @Json(name = "dataType") val dataType: String?,
    @Json(name = "fdcId") val fdcId: Long?,
    @Json(name = "publicationDate") val publicationDate: String?,
    @Json(name = "foodNutrients") val foodNutrients: List<FoodNutrient>?,
    @Json(name = "foodPortions") val foodPortions: List<FoodPortion>?
) : FirestoreModel {

    override val remotePath: String
        get() = TODO("Not yet implemented")

    val id: String
        get() = fdcId.toString()

    /**
     * serving() is null when no serving tags exist, and an empty string is passed instead.
     */
    override fun toDataObject(): Any {
        val serving = serving() ?: "";
        return UserFoodItem(displayName(), displayName(), serving, gramWeight(), servingUnit(), toMacro())
    }

    /**
     * Appends the brand owner in parentheses, e.g. "Oats" and "Brand" give "Oats (Brand)"; with
     * neither a description nor a brand it returns an empty string.
     */
    fun displayName() : String {
        var description = description;
        if(!brandOwner.isNullOrEmpty()){
            description = "$description ($brandOwner)"
        }

        return description ?: ""
    }

    /**
     * Grams one serving stands for: Branded uses servingSize (0.0 if missing); the other three
     * listed types divide the first portion's gramWeight by its amount, e.g. 240 over 2 gives 120,
     * treating a missing amount as 1 and a missing weight as 0; no portion or an unknown type
     * gives 100.
     */
    fun gramWeight(): Double {
        return when(dataType) {
            TYPE_BRANDED ->  servingSize ?: 0.0
            TYPE_FOUNDATION, TYPE_SR_LEGACY, TYPE_SURVEY -> {
                val portion = foodPortions?.getOrNull(0);
                if(portion != null) {
                    (portion.gramWeight ?: 0.0) / (portion.amount ?: 1.0);
                } else 100.0
            }
            else -> 100.0;
        }
    }

    fun serving() : String? {
        val servingTags = TagRepository.findTag(TAGS.SERVING.value)
        // Fallback key: the first tag whose value is exactly "serving", else the literal
        // "serving"; null when no tags exist, which is then what serving() returns.
        val defaultKey = servingTags?.tags?.let { map ->
            map.filter {
                // filters primary values if exists
                it.value.value == "serving"
            }.keys.takeIf { it.isNotEmpty() }?.first()
                ?: "serving"
        }
        val portion = foodPortions?.getOrNull(0)
        val servingText = when(dataType) {
            TYPE_BRANDED -> householdServingFullText
            TYPE_FOUNDATION, TYPE_SURVEY ->  portion?.measureUnit?.name
            TYPE_SR_LEGACY ->  portion?.modifier
            else ->  "serving"
        } ?: "serving"


        // Matches either way round, so text "1 cup" matches tag value "cup" and text "cup" matches
        // "cup, chopped"; the first match in map order wins, otherwise defaultKey.
        return servingTags?.tags?.filter {
            // find tag key using "is contains" checks
            servingText.contains(it.value.value) || it.value.value.contains(servingText)
        }?.keys?.takeIf {
            it.isNotEmpty()
        }?.first() ?: defaultKey
    }

    /**
     * Only Branded foods use their own servingSizeUnit (default "g"); other types are in grams,
     * like gramWeight, and both pass through MealUnits.
     */
    fun servingUnit(): String {
        return if(dataType == TYPE_BRANDED){
            MealUnits.instance.getValueForUnit(servingSizeUnit ?: "g")
        } else MealUnits.instance.getValueForUnit("g")
    }

    fun toHashMap(): HashMap<String, Any?> {
        TODO("Not yet implemented")
    }

    fun toJSON(): JSONObject {
        TODO("Not yet implemented")
    }


    /**
     * Takes entries whose nested nutrient id is one of the four constants; missing amounts give
     * 0.0, and macros with no entry stay as Macros() set them.
     */
    fun toMacro(): Macros {
        val macros = Macros();

        val nutrientsList = listOf(
            FDC_PROTEIN_ID, FDC_FAT_ID, FDC_CARB_ID, FDC_CAL_ID
        )
        foodNutrients?.filter { nutrientsList.contains(it.nutrient?.id) }?.forEach {
            val grams = gramWeight()
            val value = it.amount?.let { amount -> perGramWeight(amount, grams) } ?: 0.0
            when(it.nutrient?.id) {
                FDC_PROTEIN_ID -> macros.protein = value
                FDC_FAT_ID -> macros.fat = value
                FDC_CARB_ID -> macros.carbs = value
                FDC_CAL_ID -> macros.calories = value
            }
        }

        return macros
    }

    /**
     * Treats value as per 100 grams and scales it to grams, e.g. value 12 and grams 50 give 6.0.
     */
    fun perGramWeight(value:Double, grams:Double): Double {
        return (value * grams) / 100;
    }

    /**
     * toMacro reads amount and matches on the nested nutrient id, not this entry's own id.
     */
    class FoodNutrient(
        @Json(name = "type") val type: String?,
        @Json(name = "id") val id: Long?,
        @Json(name = "dataPoints") val dataPoints: Int?,
        @Json(name = "max") val max: Double?,
        @Json(name = "min") val min: Double?,
        @Json(name = "median") val median: Double?,
        @Json(name = "amount") val amount: Double?,
        @Json(name = "minYearAcquired") val minYearAcquired: Int?,
        @Json(name = "nutrient") val nutrient: Nutrient?
    ) {
        class Nutrient(
            @Json(name = "id") val id: Long?,
            @Json(name = "number") val number: String?,
            @Json(name = "name") val name: String?,
            @Json(name = "rank") val rank: Int?,
            @Json(name = "unitName") val unitName: String?
        )
    }

    /**
     * gramWeight() uses gramWeight and amount; serving() uses the measureUnit name for Foundation
     * and Survey and the modifier for SR Legacy.
     */
    class FoodPortion(
        @Json(name = "id") val id: Long?,
        @Json(name = "modifier") val modifier: String?,
        @Json(name = "gramWeight") val gramWeight: Double?,
        @Json(name = "dataPoints") val dataPoints: Int?,
        @Json(name = "minYearAcquired") val minYearAcquired: Int?,
        @Json(name = "amount") val amount: Double?,
        @Json(name = "sequenceNumber") val sequenceNumber: Int?,
        @Json(name = "measureUnit") val measureUnit: MeasureUnit?
    ) {
        class MeasureUnit(
            @Json(name = "id") val id: Long?,
            @Json(name = "name") val name: String?,
            @Json(name = "abbreviation") val abbreviation: String?
        )
    }
}
