package app.util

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
    return if ((Resources.getSystem().configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
        ScreenSize.SMALL
    } else {
        ScreenSize.NORMAL
    }
}

fun AppCompatActivity.hideKeyboard() {
    KeyboardHelper.hideKeyboard(this)
}
