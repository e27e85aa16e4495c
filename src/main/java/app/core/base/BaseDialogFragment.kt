/*
 * Base dialog fragment typed by the view model its subclass works with.
 */
package app.core.base

import androidx.lifecycle.ViewModel
import app.ui.base.BaseLayoutDialogFragment

abstract class BaseDialogFragment<VM : ViewModel> : BaseLayoutDialogFragment()
