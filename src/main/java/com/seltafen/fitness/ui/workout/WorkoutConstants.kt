/*
 * Declares the constant DEFAULT_WEIGHTS, in a file class Java sees as LiveWorkoutViewModelKt.
 */
@file:JvmName("LiveWorkoutViewModelKt")

package com.seltafen.fitness.ui.workout

const val DEFAULT_WEIGHTS = 10
