/*
 * Abstract ActivityUtils subclass whose onDestroyView simply passes through to the superclass.
 */
package app.ui.fragment2

import app.ui.base.ActivityUtils

abstract class CachedViewFragmentC
    : ActivityUtils() {


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
