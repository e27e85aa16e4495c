/*
 * Fragment transactions for screens that host fragments: every method adds or replaces a fragment
 * in a container of the given activity, optionally on the back stack and animated. Explicit
 * animation resources win over the default fade that the animate flags select.
 */
package com.seltafen.base.navigation

import android.view.View
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.core.base.BaseViewModelFragment
import app.ui.base.ActivityUtils
import com.seltafen.base.core.BaseActivity

/**
 * Implemented by screens that navigate. The default methods differ only in which flags they pass
 * to the shared transact in the companion, which builds and commits one transaction.
 */
interface FragmentNavigator {

    fun addFragments(
        activity: BaseActivity<*>,
        newFragment: BaseViewModelFragment<*>,
        containerId: Int,
        addToBackStack: Boolean = false,
        replace: Boolean = false,
        animate: Boolean = false,
        commitNow: Boolean = false,
        sharedElement: View? = null,
        isPopEnable: Boolean = true
    ) {
        // A back-stack entry is added only when both addToBackStack and isPopEnable are true; the
        // shared element, if any, goes into the same transaction.
        transact(activity, containerId, newFragment, addToBackStack && isPopEnable, replace, animations(animate), commitNow, sharedElement)
    }

    fun startFragment(
        activity: BaseActivity<*>,
        containerId: Int,
        newFragment: ActivityUtils,
        addToBackStack: Boolean = true,
        replace: Boolean = true,
        animate: Boolean = false,
        enter: Int = 0,
        exit: Int = 0,
        popEnter: Int = 0,
        popExit: Int = 0
    ) {
        // Any non-zero animation resource overrides the fade that animate would pick; see
        // animations.
        transact(activity, containerId, newFragment, addToBackStack, replace, animations(animate, enter, exit, popEnter, popExit))
    }

    // Empties the back stack, then shows newFragment as the container's only fragment.
    fun startWithClearBackStack(activity: BaseActivity<*>, containerId: Int, newFragment: ActivityUtils) {
        // The immediate pop runs synchronously, and a null name with the INCLUSIVE flag removes
        // every back-stack entry. The replace below therefore starts from an empty stack instead
        // of being queued after the pops.
        activity.supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        transact(activity, containerId, newFragment, addToBackStack = false, replace = true)
    }

    fun addFragment(activity: BaseActivity<*>, containerId: Int, fragment: Fragment, addToBackStack: Boolean = true) {
        // Adds without replacing, so the fragment already in the container stays beneath the new
        // one.
        transact(activity, containerId, fragment, addToBackStack, replace = false)
    }

    fun addFragment(
        activity: BaseActivity<*>,
        fragment: Fragment,
        containerId: Int,
        allowBackStack: Boolean,
        addToBackStack: Boolean,
        hidePreviousFragment: Boolean
    ) {
        // The back stack is used only when both flags are true. With hidePreviousFragment, the
        // container's current fragment is hidden in the same transaction, not removed.
        transact(activity, containerId, fragment, allowBackStack && addToBackStack, replace = false, hidePrevious = hidePreviousFragment)
    }

    fun navigateTo(
        activity: BaseActivity<*>,
        containerId: Int,
        fragment: Fragment,
        addToBackStack: Boolean = true,
        replace: Boolean = false,
        withAnim: Boolean = true,
        useHardWareAcceleration: Boolean = false,
        enterAnim: Int = 0,
        exitAnim: Int = 0,
        popEnterAnim: Int = 0,
        popExitAnim: Int = 0
    ) {
        if (useHardWareAcceleration) {
            // The flag is set on the activity's window before the transaction and is not cleared
            // afterwards, so it stays for later screens of that activity.
            activity.window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        }
        transact(activity, containerId, fragment, addToBackStack, replace, animations(withAnim, enterAnim, exitAnim, popEnterAnim, popExitAnim))
    }

    fun navigateTo(
        activity: BaseActivity<*>,
        fragment: Fragment,
        containerId: Int,
        addToBackStack: Boolean,
        replace: Boolean,
        withAnim: Boolean,
        commitNow: Boolean = false
    ) {
        // Only the default fade is possible here, since no animation resources are passed.
        transact(activity, containerId, fragment, addToBackStack, replace, animations(withAnim), commitNow)
    }

    fun showFragment(activity: BaseActivity<*>, fragment: Fragment, containerId: Int, addToBackStack: Boolean, replace: Boolean, withAnim: Boolean) {
        // Same as the navigateTo above with commitNow false, so the transaction runs
        // asynchronously.
        navigateTo(activity, fragment, containerId, addToBackStack, replace, withAnim)
    }

    fun replaceFragment(
        activity: BaseActivity<*>,
        containerId: Int,
        fragment: Fragment,
        addToBackStack: Boolean = true,
        enterAnim: Int = 0,
        exitAnim: Int = 0,
        popEnterAnim: Int = 0,
        popExitAnim: Int = 0
    ) {
        // The animate flag is false, so the transition is animated only when a resource id is
        // passed; with all four ids at 0 there is no animation.
        transact(activity, containerId, fragment, addToBackStack, replace = true, anims = animations(false, enterAnim, exitAnim, popEnterAnim, popExitAnim))
    }

    fun replaceFragment(
        activity: BaseActivity<*>,
        fragment: Fragment,
        containerId: Int,
        addToBackStack: Boolean,
        commitNow: Boolean,
        withAnimation: Boolean
    ) {
        transact(activity, containerId, fragment, addToBackStack, replace = true, anims = animations(withAnimation), commitNow = commitNow)
    }

    // Adds fragment on top of the container's current one; the status and navigation bar colours
    // follow the new fragment once its view is created (ActivityUtils does that itself).
    fun loadFragment(
        activity: BaseActivity<*>,
        fragment: Fragment,
        containerId: Int,
        shouldAddToBackStack: Boolean = true,
        shouldReorder: Boolean = false,
        setStatusBar: Boolean = true
    ) {
        // With shouldReorder, the transaction allows reordering, so the fragment manager may merge
        // and reorder its operations with others run together.
        transact(activity, containerId, fragment, shouldAddToBackStack, replace = false, reorder = shouldReorder)
    }

    fun popCurrentFragment(activity: BaseActivity<*>) {
        // popBackStack is queued, so the fragment is still attached when this returns; with an
        // empty back stack nothing is popped.
        activity.supportFragmentManager.popBackStack()
    }

    object FragmentNavigatorHelper {
        fun replaceFragment(
            navigator: FragmentNavigator,
            activity: BaseActivity<*>,
            containerId: Int,
            fragment: Fragment,
            addToBackStack: Boolean,
            withAnim: Boolean,
            useHardWareAcceleration: Boolean,
            enterAnim: Int,
            exitAnim: Int,
            popEnterAnim: Int,
            popExitAnim: Int
        ) {
            // Always replaces by passing true for replace to the eleven-argument navigateTo, whose
            // hardware-acceleration and animation rules then apply.
            navigator.navigateTo(activity, containerId, fragment, addToBackStack, true, withAnim, useHardWareAcceleration, enterAnim, exitAnim, popEnterAnim, popExitAnim)
        }
    }

    companion object {
        fun openFragment(activity: BaseActivity<*>, containerId: Int, fragment: Fragment) {
            // Adds on top of the current fragment, always records a back-stack entry, and uses no
            // animation.
            transact(activity, containerId, fragment, addToBackStack = true, replace = false)
        }

        /**
         * Explicit ids win. If any of the four is non-zero, all four are used as given, so a 0
         * among them means no animation for that step; for example, an enter id with the other
         * three at 0 animates only entry. Otherwise animate selects the platform fade in and out
         * for both directions, and null means no animation.
         */
        private fun animations(animate: Boolean, enter: Int = 0, exit: Int = 0, popEnter: Int = 0, popExit: Int = 0): IntArray? = when {
            enter != 0 || exit != 0 || popEnter != 0 || popExit != 0 -> intArrayOf(enter, exit, popEnter, popExit)
            animate -> intArrayOf(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out)
            else -> null
        }

        private fun transact(
            activity: BaseActivity<*>,
            containerId: Int,
            fragment: Fragment,
            addToBackStack: Boolean,
            replace: Boolean,
            anims: IntArray? = null,
            commitNow: Boolean = false,
            sharedElement: View? = null,
            hidePrevious: Boolean = false,
            reorder: Boolean = false
        ) {
            val manager = activity.supportFragmentManager
            val transaction = manager.beginTransaction()
            // Custom animations apply only to operations added after them, so they must be set
            // before the add or replace below.
            if (anims != null) transaction.setCustomAnimations(anims[0], anims[1], anims[2], anims[3])
            // A view without a transition name is matched under the empty name.
            if (sharedElement != null) transaction.addSharedElement(sharedElement, sharedElement.transitionName ?: "")
            if (reorder) transaction.setReorderingAllowed(true)
            // The current fragment is looked up before the new one is added, so hiding it can
            // never hide the new fragment.
            val current = manager.findFragmentById(containerId)
            if (hidePrevious && current != null) transaction.hide(current)
            if (replace) transaction.replace(containerId, fragment) else transaction.add(containerId, fragment)
            // Each back-stack entry is named by the fragment's simple class name.
            if (addToBackStack) transaction.addToBackStack(fragment.javaClass.simpleName)
            // commit is asynchronous and throws IllegalStateException if the activity has already
            // saved its state. When commitNow is set, executePendingTransactions runs this and any
            // other queued transactions at once.
            transaction.commit()
            if (commitNow) manager.executePendingTransactions()
        }
    }
}
