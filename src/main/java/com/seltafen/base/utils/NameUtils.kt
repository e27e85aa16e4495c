package com.seltafen.base.utils

object NameUtils {

    // The first letters of the name's words, upper case, at most maxLetters of them.
    fun getInitials(name: String, maxLetters: Int): String {
        return name.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }
            .take(maxLetters).joinToString("") { it.substring(0, 1).uppercase() }
    }
}
