package com.seltafen.fitness.ui.workout

import androidx.fragment.app.Fragment

// The tag a fragment is added under, the one the screens look it up by (its class's simple name).
fun Fragment.fragmentTag(): String = javaClass.simpleName
