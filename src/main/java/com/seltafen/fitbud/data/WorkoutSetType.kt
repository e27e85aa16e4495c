/*
 * Lists the kinds of workout set, each with its lowercase stored string.
 */
package com.seltafen.fitbud.data

enum class WorkoutSetType(val value: String) {

    DEFAULT("default"),

    WARMUP("warmup"),

    SUPERSET("superset"),

    DROPSET("dropset"),

    COOLDOWN("cooldown")
}
