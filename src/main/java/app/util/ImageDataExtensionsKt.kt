package app.util

import android.widget.ImageView
import com.bumptech.glide.Glide

// Shows image bytes, such as a decoded Base64 thumbnail, in the view.
fun ImageView.loadImageBitmap(imageData: ByteArray?) {
    Glide.with(this).load(imageData).dontAnimate().into(this)
}
