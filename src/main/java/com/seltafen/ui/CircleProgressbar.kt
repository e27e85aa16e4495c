/*
 * Draws a circular progress indicator: a full track circle with an arc over it that starts at the
 * top and sweeps in proportion to progress out of maxProgress. XML attributes set stroke widths,
 * colours, rounded caps and initial progress. onMeasure forces a square size, and computeBounds
 * derives the circle and arc geometry from it. setProgress caps the value, converts it to a sweep
 * angle and redraws. animateProgress drives progress through an ObjectAnimator whose pause, resume
 * and cancel follow lifecycle events once bindLifecycle registers the view.
 */
package com.seltafen.ui

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent

/**
 * A simple circular progressbar with, by default, a gray track and a black progress arc.
 *
 * View can also be used with the [animateProgress] method and lifecycle events can also be bound
 * with the [bindLifecycle] method.
 */
class CircleProgressbar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), LifecycleBindable {
    private var animator: ObjectAnimator? = null
    /**
     * Arc length in degrees, derived only in applyProgress; it stays 0 until progress is set above
     * 0.
     */
    private var sweepAngle: Float = 0.toFloat()

    private var viewWidth: Int = 0
    private var viewHeight: Int = 0
    private var centerCoord: Int = 0

    private var maxStrokeWidth: Int = 0

    private var radius: Int = 0
    private var outerDiameter: Int = 0

    private val progressPaint = Paint()

    private val trackPaint = Paint()

    private val defaultStrokeWidth = 10
    private val defaultMaxStrokeWidth = 10
    private val arcBounds = RectF()

    private val defaultTrackColor = Color.GRAY
    private val defaultProgressColor = Color.BLACK
    private val startAngle = -90f
    /**
     * Progress value that corresponds to a full circle; larger progress values are capped to it.
     */
    var maxProgress = 360f

    private var trackStrokeWidth = 0
    private var progressStrokeWidth = 0

    private var trackColor: Int = 0
    private var progressColor: Int = 0

    private var progress = 0f
    private var roundedCorner = false

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressbar, 0, 0)
        trackStrokeWidth = array.getInteger(R.styleable.CircleProgressbar_trackStrokeWidth, defaultStrokeWidth)
        progressStrokeWidth = array.getInteger(R.styleable.CircleProgressbar_progressStrokeWidth, defaultStrokeWidth)
        trackColor = array.getColor(R.styleable.CircleProgressbar_trackColor, defaultTrackColor)
        progressColor = array.getColor(R.styleable.CircleProgressbar_progressColor, defaultProgressColor)
        progress = array.getFloat(R.styleable.CircleProgressbar_progress, progress)
        roundedCorner = array.getBoolean(R.styleable.CircleProgressbar_cornerRound, false)
        array.recycle()
        initPaints()
        // Caps change only when the attribute is true; otherwise the paints keep their default cap
        // rather than the SQUARE cap set by the false branch of setRoundedCorner.
        if (roundedCorner) setRoundedCorner(roundedCorner)
        if (progress > 0) setProgress(progress)
    }

    private fun initPaints() {
        progressPaint.strokeWidth = progressStrokeWidth.toFloat()
        progressPaint.isAntiAlias = true
        progressPaint.style = Paint.Style.STROKE
        progressPaint.color = progressColor

        trackPaint.strokeWidth = trackStrokeWidth.toFloat()
        trackPaint.isAntiAlias = true
        trackPaint.color = trackColor
        trackPaint.style = Paint.Style.STROKE
    }

    private fun computeBounds() {

        // Example for a 200x200 view with strokes of 10 and 4: maxStrokeWidth is 10, the center is
        // 100, the radius is 95, outerDiameter is 195 and the arc bounds are (5, 5, 195, 195). The
        // arc and the track therefore share a radius of 95, and the thicker stroke stays inside
        // the view.
        centerCoord = minOf(viewWidth, viewHeight) / 2
        maxStrokeWidth = if (trackStrokeWidth > progressStrokeWidth) trackStrokeWidth else progressStrokeWidth
        val stroke= maxStrokeWidth / 2
        radius = minOf((viewWidth - maxStrokeWidth) / 2, (viewHeight - maxStrokeWidth) / 2)

        outerDiameter = minOf(viewWidth - stroke, viewHeight - stroke)

        arcBounds.set(maxStrokeWidth / 2f, maxStrokeWidth / 2f, outerDiameter.toFloat(), outerDiameter.toFloat())
    }

    private fun applyProgress(progress: Float) {
        // Values above maxProgress are capped. With maxProgress 360, progress 500 becomes 360 and
        // a full 360-degree sweep, while 90 gives 90 degrees. If maxProgress is 0, the division
        // yields NaN, which onDraw handles separately.
        this.progress = if (progress <= maxProgress) progress else maxProgress
        this.sweepAngle = (360 * this.progress / maxProgress)
        invalidate()
    }

    /**
     * Animate the progress from [startProgress] to [endProgress]. The animation's duration
     * will be [duration] milliseconds.
     */
    fun animateProgress(startProgress: Float, duration: Int, endProgress: Float = maxProgress) {
        // The "progress" property name makes the animator call the public setProgress(Float) on
        // each frame, so that setter must keep its name and Float parameter. The new animator
        // replaces the stored one that the lifecycle methods act on.
        animator = ObjectAnimator.ofFloat(this, "progress", startProgress, endProgress).also {
            it.duration = duration.toLong()
            it.interpolator = LinearInterpolator()
            it.start()
        }
    }

    fun setProgress(progress: Float) {
        applyProgress(progress)
    }

    private fun setRoundedCorner(rounded: Boolean) {
        if (rounded) {
            progressPaint.strokeCap = Paint.Cap.ROUND
            trackPaint.strokeCap = Paint.Cap.ROUND
        } else {
            progressPaint.strokeCap = Paint.Cap.SQUARE
            trackPaint.strokeCap = Paint.Cap.SQUARE
        }
        invalidate()
    }

    /**
     * These lifecycle handlers act only after animateProgress has created an animator; before that
     * they do nothing.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun pauseAnimation() {
        animator?.pause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun resumeAnimation() {
        animator?.resume()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun cancelAnimation() {
        animator?.cancel()
    }

    override fun onDraw(canvas: Canvas) {
        // The track is drawn first so the progress arc paints over it; startAngle -90 puts the
        // arc's start at the top, and positive sweeps run clockwise.
        canvas.drawCircle(centerCoord.toFloat(), centerCoord.toFloat(), radius.toFloat(), trackPaint)
        if (!sweepAngle.isNaN()) {
            canvas.drawArc(arcBounds, startAngle, sweepAngle, false, progressPaint)
        } else {
            // A NaN sweep, which comes from a maxProgress of 0, is drawn as a full progress circle
            // instead of an arc.
            canvas.drawCircle(centerCoord.toFloat(), centerCoord.toFloat(), radius.toFloat(), progressPaint)
        }
        super.onDraw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        viewWidth = View.getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)
        viewHeight = View.getDefaultSize(suggestedMinimumHeight, heightMeasureSpec)

        centerCoord = minOf(viewWidth, viewHeight)
        // The view is always square, using the smaller of the two default sizes, and the geometry
        // is recomputed for that size.
        setMeasuredDimension(minOf(viewWidth, viewHeight), minOf(viewWidth, viewHeight))
        computeBounds()
    }
}
