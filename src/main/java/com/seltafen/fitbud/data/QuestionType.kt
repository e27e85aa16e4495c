/*
 * Pairs each question kind with a snake_case string in value, such as SCALE with "scale".
 */
package com.seltafen.fitbud.data

enum class QuestionType(val value: String) {
    FREE_TEXT("free_text"),
    MULTI_SELECT("multi_select"),
    MEASURABLES("measurables"),
    SINGLE_SELECT("single_select"),
    PROFILE("profile"),
    PHOTOS("photos"),
    START_DATE("start_date"),
    SCALE("scale"),
    BMR("bmr")

}
