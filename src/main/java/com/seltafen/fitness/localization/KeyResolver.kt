/*
 * Looks up a named string from the current trainer first, and uses the ContextUtils lookup when
 * there is no trainer or the trainer has no such string.
 */
package com.seltafen.fitness.localization

import android.content.Context
import app.repository.TrainerRepository
import app.util.ContextUtils

fun Context.keyToString(name: String): String? {
    TrainerRepository.getCurrentTrainer()?.getString(name)?.let { return it }
    return ContextUtils.getStringWithId(this, name)
}
