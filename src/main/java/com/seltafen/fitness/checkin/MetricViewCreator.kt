/*
 * Inflates the delegate's item layout using the parent's context. Passing false for attachToRoot
 * leaves attaching to the list, while the parent still supplies the layout params.
 */
package com.seltafen.fitness.checkin

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

object MetricViewCreator : (ViewGroup, Int) -> View {

    override fun invoke(parent: ViewGroup, layoutRes: Int): View {
        return createView(parent, layoutRes)
    }

    fun createView(parent: ViewGroup, layoutRes: Int): View {
        return LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
    }
}
