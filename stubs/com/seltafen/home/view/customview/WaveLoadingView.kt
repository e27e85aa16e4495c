// Stand-in for the WaveLoadingView library view (not served here): fills the view from the bottom up to its progress value (0-100).
package com.seltafen.home.view.customview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class WaveLoadingView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x663F8EFC }
    private var progress = 0

    fun setProgressValue(progress: Int) {
        this.progress = progress.coerceIn(0, 100)
        invalidate()
    }

    fun setAnimDuration(duration: Long) {}

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val top = height - height * progress / 100f
        canvas.drawRect(0f, top, width.toFloat(), height.toFloat(), paint)
    }
}
