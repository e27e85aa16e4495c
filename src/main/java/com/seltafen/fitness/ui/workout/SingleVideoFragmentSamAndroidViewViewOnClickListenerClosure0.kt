/*
 * Adapts a (View) -> Unit function into a View.OnClickListener, passing the clicked view through.
 */
package com.seltafen.fitness.ui.workout

import android.view.View

internal class SingleVideoFragmentSamAndroidViewViewOnClickListenerClosure0(
    private val function: (View) -> Unit
) : View.OnClickListener {

    override fun onClick(view: View) {
        function(view)
    }
}
