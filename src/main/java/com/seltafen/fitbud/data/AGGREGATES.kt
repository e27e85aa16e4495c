/*
 * Enumerates aggregate kinds, each carrying a lowercase string key in value.
 */
package com.seltafen.fitbud.data

enum class AGGREGATES(val value: String) {
    CHECK_INS("checkins"),
    WORKOUT("workout"),
    MEASUREMENTS("measurements"),
    NUTRITION("nutrition"),
    WATER("water")
}
