/*
 * Maps each constant to the string held in value. Several strings differ from their constant
 * names: for example, UNITS carries "unitType" and MEASUREMENTS carries "measurables".
 */
package com.seltafen.fitbud.toberemoved

enum class CollectionType(val value: String) {
    BODYPARTS("bodyParts"),
    EQUIPMENTS("equipments"),
    MUSCLEGROUPS("muscleGroups"),
    MEAL_CATEGORIES("mealCategories"),
    DIET_TYPES("dietType"),
    SERVING("serving"),
    TARGETAREAS("targetAreas"),
    PROFILE("profile"),
    UNITS("unitType"),
    MEASUREMENTS("measurables"),
    SIDES("sides")
}
