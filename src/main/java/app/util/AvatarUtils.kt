/*
 * Builds a two-letter rounded-square drawable in a randomly picked color from a meal name and sets
 * it on the image view. AvatarUtils wraps the extension for callers that pass the view as an
 * argument.
 */
package app.util

import androidx.appcompat.widget.AppCompatImageView
import java.util.Locale
import java.util.regex.Pattern

fun AppCompatImageView.textAvatar(mealName: String) {

    val pattern = "((^| )[A-Za-z])"
    val matcher = Pattern.compile(pattern).matcher(mealName)
    var stringBuilder = ""
    while (matcher.find()) {
        stringBuilder += matcher.group().trim().uppercase(Locale.getDefault())
    }
    // Initials are letters at the start or after a space. For example, "green bean soup" gives
    // "GBS", which is cut to "GB". "rice" gives only "R", so the first two trimmed characters,
    // "RI", are used instead.
    stringBuilder = if (stringBuilder.length > 1) {
        stringBuilder.substring(0, 2)
    } else {
        mealName.trim().take(2).uppercase(Locale.getDefault())
    }

    val color = com.amulyakhare.textdrawable.util.ColorGenerator.MATERIAL.getRandomColor()
    val drawable = com.amulyakhare.textdrawable.TextDrawable.builder().buildRoundRect(stringBuilder, color, 15)

    setImageDrawable(drawable)
}

object AvatarUtils {
    fun setTextAvatar(imageView: AppCompatImageView, mealName: String) = imageView.textAvatar(mealName)
}
