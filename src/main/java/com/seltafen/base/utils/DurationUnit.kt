/*
 * Duration units, each paired with its short text label.
 */
package com.seltafen.base.utils

enum class DurationUnit(val value: String) {
    HOUR("hr"),
    MIN("min"),
    SEC("sec");
}
