/*
 * Inflates a layout by id with the parent's context and layout params, without attaching it to the
 * parent.
 */
package com.seltafen.fitness.checkin

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

object ViewFactory{
    fun createView(parent: ViewGroup, layoutId: Int): View {
        return LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
    }
}
