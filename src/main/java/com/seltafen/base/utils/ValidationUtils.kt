/*
 * Treats a string as an email only if it is non-empty and fully matches Android's EMAIL_ADDRESS
 * pattern.
 */
package com.seltafen.base.utils

import android.util.Patterns

fun String.isValidMail(): Boolean =
    isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(this).matches()

object ValidationUtils {
    fun isValidEmail(text: String) = text.isValidMail()
}
