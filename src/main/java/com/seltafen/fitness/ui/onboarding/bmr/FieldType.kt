/*
 * Enumerates field kinds, each paired with a fixed string value.
 */
package com.seltafen.fitness.ui.onboarding.bmr

enum class FieldType(val value: String) {
    EMAIL("email"),
    NAME("name"),
    NONE("")
}
