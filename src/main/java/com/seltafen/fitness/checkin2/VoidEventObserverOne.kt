/*
 * Observer of Resource<Unit> updates that ignores every value.
 */
package com.seltafen.fitness.checkin2

import androidx.lifecycle.Observer
import app.data.Resource

internal object VoidEventObserverOne : Observer<Resource<Unit>> {

    override fun onChanged(it: Resource<Unit>) {
    }
}
