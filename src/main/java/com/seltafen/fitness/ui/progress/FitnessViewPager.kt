/*
 * A ViewPager that catches IllegalArgumentException thrown while deciding whether to intercept a
 * touch, prints it and returns false so the gesture goes on to the child views instead of
 * crashing.
 */
package com.seltafen.fitness.ui.progress

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class FitnessViewPager(context: Context, attrs: AttributeSet): ViewPager(context, attrs) {
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return try{
            super.onInterceptTouchEvent(ev)
        }catch (ex: IllegalArgumentException){
            ex.printStackTrace()
            false
        }
       
    }
}
