/*
 * Base of the app's activities: sets the content view from getLayoutRes, colours the system bars
 * from the colour resources the subclass returns, and gives the subclass its view model, a
 * coroutine scope bound to its lifecycle, keyboard hiding and a loading indicator.
 */
package com.seltafen.base.core

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.CoroutineContext

abstract class BaseActivity<VM : ViewModel> : AppCompatActivity(), CoroutineScope {

    abstract val viewModel: VM

    abstract fun getLayoutRes(): Int

    // Colour resources for the system bars; 0 keeps the theme's colour.
    open fun statusBarColor(): Int = 0

    open fun navigationBarColor(): Int = 0

    open fun navigationDividerColor(): Int = 0

    override val coroutineContext: CoroutineContext
        get() = lifecycleScope.coroutineContext

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutRes())
        if (statusBarColor() != 0) window.statusBarColor = ContextCompat.getColor(this, statusBarColor())
        if (navigationBarColor() != 0) window.navigationBarColor = ContextCompat.getColor(this, navigationBarColor())
        if (navigationDividerColor() != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.navigationBarDividerColor = ContextCompat.getColor(this, navigationDividerColor())
        }
    }

    open fun hideKeyboard() {
        val view = currentFocus ?: View(this)
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }

    // Shows or hides the layout's view with id "progress", if it has one.
    fun showLoading(show: Boolean) {
        val id = resources.getIdentifier("progress", "id", packageName)
        if (id != 0) findViewById<View>(id)?.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun changeVisibility(visibility: Int, vararg views: View?) {
        views.forEach { it?.visibility = visibility }
    }
}
