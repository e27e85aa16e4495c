/*
 * Context extensions for looking up a string resource by name, showing toasts, converting dp to
 * pixels and loading drawables and colors. ContextUtils forwards to them, and its showShortToast
 * and dipToPixels variants accept a null Context.
 */
package app.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.widget.Toast
import androidx.core.content.ContextCompat

fun Context.getStringWithId(name: String): String {
    val id = resources.getIdentifier(name, "string", packageName)
    // getIdentifier returns 0 when no string resource has that name, so an unknown name yields an
    // empty string.
    return if (id > 0) getString(id) else ""
}

fun Context.showLongToast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_LONG).show()
}

fun Context.showShortToast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

fun Context.dipToPixels(dipValue: Float): Int {
    // toInt truncates the converted value, so 10.5 px becomes 10.
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dipValue,
        resources.displayMetrics
    ).toInt()
}

fun Context.getDrawableFromRes(res: Int): Drawable? = ContextCompat.getDrawable(this, res)
fun Context.getColorFromRes(res: Int): Int {
    return ContextCompat.getColor(this, res)
}

// The functions above, called as ContextUtils.f(context, ...).
object ContextUtils {
    fun getStringWithId(context: Context, name: String) = context.getStringWithId(name)
    fun showLongToast(context: Context, message: String) = context.showLongToast(message)
    fun showShortToast(context: Context?, message: String) {
        context?.showShortToast(message)
    }
    /**
     * With a null context no conversion runs and 0 is returned.
     */
    fun dipToPixels(context: Context?, dipValue: Float) = context?.dipToPixels(dipValue) ?: 0
    fun getDrawableFromRes(context: Context, res: Int) = context.getDrawableFromRes(res)
    fun getColorFromRes(context: Context, res: Int) = context.getColorFromRes(res)
}
