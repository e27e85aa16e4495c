/*
 * Lists nutrition columns: name, serving value and size, header, macros, calories.
 */
package app.home.model

enum class NutritionColumn {
    NAME,
    SERVING_VALUE,
    SERVING_SIZE,
    NUTRITION_HEADER,
    PROTEIN,
    FAT,
    CARBS,
    CALORIES
}
