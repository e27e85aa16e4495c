/*
 * Reference bound to one SingleVideoFragment exposing its animator property for reading and
 * replacing, identified to the base class by name and getter signature.
 */
package com.seltafen.fitness.ui.workout

import android.animation.ObjectAnimator
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class SingleVideoFragmentStartSliderAnimationClosure(fragment: SingleVideoFragment) :
    MutablePropertyReference0Impl(
        fragment,
        SingleVideoFragment::class.java,
        "animator",
        "getAnimator()Landroid/animation/ObjectAnimator;",
        0
    ) {

    override fun get(): Any? {
        return (receiver as SingleVideoFragment).animator
    }

    /**
     * Accepts only a non-null ObjectAnimator; anything else fails the cast.
     */
    override fun set(value: Any?) {
        (receiver as SingleVideoFragment).animator = value as ObjectAnimator
    }
}
