/*
 * Wraps a Kotlin function as BottomNavigationView's selection listener and returns the callback's
 * result, which decides whether the tapped item becomes selected.
 */
package com.seltafen.fitness.ui.home

import android.view.MenuItem
import com.google.android.material.bottomnavigation.BottomNavigationView

internal class NavigationItemAdapter(
    private val callback: (MenuItem) -> Boolean
) : BottomNavigationView.OnNavigationItemSelectedListener {

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        return callback(item)
    }
}
