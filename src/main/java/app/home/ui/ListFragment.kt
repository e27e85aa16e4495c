/*
 * Base of list screens: the subclass shows the loaded cells in showItems and a load failure in
 * onError.
 */
package app.home.ui

import app.adapter.item.Cell
import app.ui.base.ActivityUtils

abstract class ListFragment : ActivityUtils() {

    abstract fun showItems(data: List<Cell>)

    abstract fun onError(errorMessage: String)
}
