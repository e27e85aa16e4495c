package com.seltafen.base.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView

/**
 * Image View which retains aspect ratio when resized
 * aspect - width / height of the image; a value of 0 or less keeps the measured height
 */
class ASImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr : Int = 0) :
    AppCompatImageView(context,attrs, defStyleAttr) {
    var aspect : Float? = -1f

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val viewWidth  = View.MeasureSpec.getSize(widthMeasureSpec)
        var viewHeight = View.MeasureSpec.getSize(heightMeasureSpec)
        if(aspect!! > 0) viewHeight = (viewWidth / aspect!!).toInt()
        setMeasuredDimension(viewWidth, viewHeight)
    }

}
