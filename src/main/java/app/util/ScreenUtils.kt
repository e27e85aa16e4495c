/*
 * Reads screen metrics and the screen-size class from system resources, and hides the keyboard
 * through KeyboardHelper. ScreenUtils forwards the width, height and keyboard calls, and its
 * hideKeyboard accepts any Activity.
 */
package app.util

import android.app.Activity
import android.content.res.Configuration
import android.content.res.Resources
import androidx.appcompat.app.AppCompatActivity
import com.seltafen.base.helper.KeyboardHelper

fun getScreenWidth(): Int {
    return Resources.getSystem().displayMetrics.widthPixels
}

fun getScreenHeight(): Int {
    return Resources.getSystem().displayMetrics.heightPixels
}

fun getScreenSize(): ScreenSize {
    // Only the small size bucket maps to SMALL. Normal, large, xlarge and undefined layouts all
    // become NORMAL.
    return if ((Resources.getSystem().configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
        ScreenSize.SMALL
    } else {
        ScreenSize.NORMAL
    }
}

fun AppCompatActivity.hideKeyboard() {
    KeyboardHelper.hideKeyboard(this)
}

// The functions above, called as ScreenUtils.f(...).
object ScreenUtils {
    fun getScreenWidth() = app.util.getScreenWidth()
    fun getScreenHeight() = app.util.getScreenHeight()
    fun hideKeyboard(activity: Activity) = KeyboardHelper.hideKeyboard(activity)
}
