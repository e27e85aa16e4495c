/*
 * Models a paged food search response mapped by Moshi, holding the echoed search criteria and a
 * list of matching foods. Its Food type is lighter than FoodDetails: nutrients carry nutrientId
 * and value instead of a nested nutrient and amount, so the matching done in toMacro does not
 * apply to it.
 */
package com.seltafen.fitbud.data.fdc

import com.squareup.moshi.Json

class FoodSearchResult(
    @Json(name = "totalHits") val totalHits: Int?,
    @Json(name = "currentPage") val currentPage: Int?,
    @Json(name = "totalPages") val totalPages: Int?,
    @Json(name = "foodSearchCriteria") val foodSearchCriteria: SearchCriteria?,
    @Json(name = "foods") val foods: List<Food>?
) {
    class SearchCriteria(
        @Json(name = "query") val query: String?,
        @Json(name = "generalSearchInput") val generalSearchInput: String?,
        @Json(name = "pageNumber") val pageNumber: Int?,
        @Json(name = "requireAllWords") val requireAllWords: Boolean?,
    )

    class Food(
        @Json(name = "fdcId") val fdcId: Long?,
        @Json(name = "description") val description: String?,
        @Json(name = "dataType") val dataType: String?,
        @Json(name = "gtinUpc") val gtinUpc: String?,
        @Json(name = "publishedDate") val publishedDate: String?,
        @Json(name = "brandOwner") val brandOwner: String?,
        @Json(name = "allHighlightFields") val allHighlightFields: String?,
        @Json(name = "score") val score: Double?,
        @Json(name = "foodNutrients") val foodNutrients: List<Nutrient>?
    ) {

        /**
         * Same brand rule as FoodDetails.displayName, but returns null rather than an empty string
         * when description is missing and no brand is set.
         */
        fun displayName() : String? {
            var display = description;
            if(!brandOwner.isNullOrEmpty() ) {
                display = "$description ($brandOwner)"
            }

            return display;
        }

        /**
         * nutrientId is an Int here, unlike the Long ids compared against the nutrient constants.
         */
        class Nutrient(
            @Json(name = "nutrientId") val nutrientId: Int?,
            @Json(name = "nutrientName") val nutrientName: String?,
            @Json(name = "nutrientNumber") val nutrientNumber: String?,
            @Json(name = "unitName") val unitName: String?,
            @Json(name = "derivationCode") val derivationCode: String?,
            @Json(name = "value") val value: Double?
        )
    }
}
