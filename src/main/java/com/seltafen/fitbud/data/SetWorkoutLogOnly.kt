/*
 * Carries only a list of string-keyed log maps, with no workout id.
 */
package com.seltafen.fitbud.data

data class SetWorkoutLogOnly(
    val log: List<HashMap<String, Any>>)
