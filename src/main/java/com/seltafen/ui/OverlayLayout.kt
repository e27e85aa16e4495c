/*
 * Inflates a layout into a LinearLayout that can be added on top of an activity's content and
 * removed again. Each method looks up the android.R.id.content view group and checks indexOfChild
 * first, so adding twice or removing when absent does nothing.
 */
package com.seltafen.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity

class OverlayLayout(context: Context) : LinearLayout(context) {

    init {
        LayoutInflater.from(context).inflate(R.layout.overlayLayout, this, true)
        // Being clickable and focusable lets the overlay take touches instead of letting them
        // reach the views beneath it.
        isClickable = true
        isFocusable = true
        isFocusableInTouchMode = true
    }

    private fun findContentView(activity: AppCompatActivity): ViewGroup {
        return activity.window.decorView.findViewById<View>(android.R.id.content) as ViewGroup
    }

    fun removeFromActivity(activity: AppCompatActivity) {
        val view = findContentView(activity)
        if (view.indexOfChild(this) != -1) {
            view.removeView(this)
        }
    }

    fun isAttachedTo(activity: AppCompatActivity) = findContentView(activity).indexOfChild(this) != -1

    fun addToActivity(activity: AppCompatActivity) {
        val view = findContentView(activity)
        if (view.indexOfChild(this) == -1) {
            view.addView(this)
        }
    }


}
