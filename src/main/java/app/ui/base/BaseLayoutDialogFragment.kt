/*
 * Base dialog fragment: inflates getLayoutRes and hands the new view to viewInitialization.
 */
package app.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

abstract class BaseLayoutDialogFragment : DialogFragment() {

    /**
     * Layout inflated by onCreateView with attachToRoot false, so the fragment machinery adds the
     * view itself.
     */
    abstract fun getLayoutRes(): Int

    open fun viewInitialization(view: View) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutRes(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs only after super.onViewCreated, so subclasses find the inflated views here; the
        // default does nothing.
        viewInitialization(view)
    }
}
