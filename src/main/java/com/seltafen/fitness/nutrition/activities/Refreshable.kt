/*
 * Declares one no-argument, no-result callback, refresh, for implementers to define.
 */
package com.seltafen.fitness.nutrition.activities

interface Refreshable {
    fun refresh()
}
