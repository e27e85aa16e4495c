/*
 * Gives each kind of tag the collection name it is stored under. Some stored names differ from the
 * constant's own name.
 */
package com.seltafen.fitbud.data

/**
 * Tag collection names.
 */
enum class TAGS(val value: String) {
    BODYPARTS("bodyParts"),
    EQUIPMENTS("equipments"),
    MUSCLEGROUPS("muscleGroups"),
    MEAL_CATEGORIES("mealCategories"),
    /**
     * The stored name is singular, unlike the constant.
     */
    DIET_TYPES("dietType"),
    SERVING("serving"),
    TARGETAREAS("targetAreas"),
    PROFILE("profile"),
    UNITS("unitType"),
    MEASUREMENTS("measurables"),
    SUPPLEMENT_CATEGORIES("supplementCategories"),
    SIDES("sides")
}
