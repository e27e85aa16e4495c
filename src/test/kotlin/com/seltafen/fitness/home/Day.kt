// Helper of the home tests: a view of the day card list that the home pager shows.
package com.seltafen.fitness.home

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.pdora.app.R
import com.seltafen.fitness.Host
import org.robolectric.Shadows.shadowOf
import java.time.Duration

object Day {

    /** The view [id] of a card of the shown day, scrolled into the list. */
    fun card(home: Activity, id: Int): View {
        val pager = home.findViewById<ViewPager>(R.id.viewpager)
        var card: View? = null
        Host.waitFor {
            val day = (0 until pager.childCount).map { pager.getChildAt(it) }.firstOrNull { it.left == pager.scrollX }
            val cells = day?.findViewById<RecyclerView>(R.id.rv_home)
            for (i in 0 until (cells?.adapter?.itemCount ?: 0)) {
                cells!!.scrollToPosition(i)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                card = cells.findViewById<View>(id)?.takeIf { it.isShown && it.height > 0 }
                if (card != null) break
            }
            card != null
        }
        return card!!
    }
}
