/*
 * Lists profile measurement subtypes, each carrying in value the lowercase snake_case string that
 * stands for it.
 */
package com.seltafen.fitbud.data

enum class SUBTYPES(val value: String) {
    HEIGHT("height"),
    LOCATION("location"),
    DOB("dob"),
    GENDER("gender"),
    BODY_FAT("body_fat"),
    WEIGHT("weight"),
    CHEST("chest"),
    WAIST("waist"),
    HIPS("hips"),
    NECK("neck"),
    BMR_ACTIVITY("bmr_activity"),
    BMR_GOAL("bmr_goal"),
    BMR_DIET("bmr_diet")
}
