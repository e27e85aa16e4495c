/*
 * Builds uppercase initials from the first character of each space-separated word. For example,
 * "red fox den".initials(2) gives "RF", and an empty string gives "". Empty words from double
 * spaces are skipped.
 */
package com.seltafen.base.utils

import java.util.Locale

fun String.initials(count: Int = 3): String =
    split(' ')
        .mapNotNull { it.firstOrNull()?.toString() }
        .takeIf { it.isNotEmpty() }
        ?.reduce { acc, s -> acc + s }
        ?.uppercase(Locale.getDefault())
        ?.take(count)
        ?: ""
