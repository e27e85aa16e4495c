/*
 * Holds a shared top-level constant; JvmName fixes the Java facade class as BookingKt.
 */
@file:JvmName("BookingKt")

package com.seltafen.fitbud.data

const val FALLBACK_CANCEL_BY = 15
