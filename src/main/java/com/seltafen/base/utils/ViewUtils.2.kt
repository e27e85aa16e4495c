package com.seltafen.base.utils

import android.animation.Animator
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.content.res.Resources
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import androidx.viewpager2.widget.ViewPager2

fun setViewsVisible(visible: Boolean, vararg views: View?) {
    views.forEach { v ->
        v?.let {
            it.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }
}

fun View.animateToHeight(height: Int) {
    animateHeight(this, this.height, height)
}

fun animateHeight(view: View, from: Int, to: Int) {
    val array = IntArray(2)
    array[0] = from
    array[1] = to
    ValueAnimator.ofInt(*array).also {
        it.duration = 300
        it.addUpdateListener { anim ->
            val value = anim.animatedValue as Int
            view.layoutParams.height = value
            view.requestLayout()
        }
        it.start()
    }
}

fun View.animateToWidth(width: Int) {
    val array = IntArray(2)
    array[0] = this.width
    array[1] = width
    ValueAnimator.ofInt(*array).also {
        it.duration = 300
        it.addUpdateListener { anim ->
            val value = anim.animatedValue as Int
            this.layoutParams.width = value
            this.requestLayout()
        }
        it.start()
    }
}

fun enableImageView(imageView: ImageView, enabled: Boolean) {
    imageView.isEnabled = enabled
    if (enabled) {
        imageView.clearColorFilter()
    } else {
        imageView.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN)
    }
}

fun adjustImageUrl(url: String): String {
    if (url.trim().isEmpty()) return url

    val width = Resources.getSystem().displayMetrics.widthPixels
    val newSize = when {
        width < 240 -> "240"
        width < 640 -> "640"
        width < 1280 -> "1280"
        width < 1920 -> "1920"
        else -> "original"
    }

    return url.replace("%2F240%2F", "%2F$newSize%2F")
}

fun animateSetCurrentItem(
    pager: ViewPager2,
    item: Int,
    duration: Long,
    interpolator: TimeInterpolator = AccelerateDecelerateInterpolator(),
    distancePerPage: Int = pager.width
) {
    var previousValue = 0
    ValueAnimator.ofInt(0, distancePerPage * (item - pager.currentItem)).apply {
        addUpdateListener { valueAnimator ->
            val current = valueAnimator.animatedValue as Int
            val diff = current - previousValue
            pager.fakeDragBy(-diff.toFloat())
            previousValue = current
        }
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) { // No operation
            }

            override fun onAnimationEnd(animation: Animator) {
                pager.endFakeDrag()
            }

            override fun onAnimationCancel(animation: Animator) { // No operation
            }

            override fun onAnimationStart(animation: Animator?) {
                pager.beginFakeDrag()
            }
        })
        this.interpolator = interpolator
        this.duration = duration
    }.start()
}
