/*
 * Inflates a row layout from the parent's context without attaching it, so RecyclerView can attach
 * it later.
 */
package com.seltafen.fitness.checkin

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

internal val ItemInflater: (parent: ViewGroup, layout: Int) -> View =
    { parent, layout ->
        LayoutInflater.from(parent.context).inflate(layout, parent, false)
    }
