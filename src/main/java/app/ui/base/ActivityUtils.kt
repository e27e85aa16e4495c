/*
 * Plain base fragment: inflates getLayoutRes, colours the system bars from the colour resources the
 * subclass returns, hands the new view to viewInitialization, and gives subclasses toasts, a
 * loading indicator and a coroutine scope bound to their lifecycle.
 */
package app.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.CoroutineContext

abstract class ActivityUtils : Fragment(), CoroutineScope {

    abstract fun getLayoutRes(): Int

    open fun viewInitialization(view: View) {}

    // Colour resources for the system bars; 0 keeps the activity's colour.
    open fun statusBarColor(): Int = 0

    open fun navigationBarColor(): Int = 0

    override val coroutineContext: CoroutineContext
        get() = lifecycleScope.coroutineContext

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutRes(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initStatusAndNavigationBar()
        viewInitialization(view)
    }

    fun initStatusAndNavigationBar() {
        val window = activity?.window ?: return
        if (statusBarColor() != 0) window.statusBarColor = ContextCompat.getColor(requireContext(), statusBarColor())
        if (navigationBarColor() != 0) window.navigationBarColor = ContextCompat.getColor(requireContext(), navigationBarColor())
    }

    fun showToast(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    fun showLongToast(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
    }

    // Shows or hides the layout's view with id "progress", if it has one.
    open fun showLoading(show: Boolean) {
        val id = resources.getIdentifier("progress", "id", requireContext().packageName)
        if (id != 0) view?.findViewById<View>(id)?.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun changeVisibility(visibility: Int, vararg views: View?) {
        views.forEach { it?.visibility = visibility }
    }
}
