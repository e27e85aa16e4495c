/*
 * Builds a MessageDialogFragment through one shared builder object. setTitle must come first,
 * because it replaces both the fragment and the argument bundle. Later setters add bundle keys,
 * and the click actions are stored on the fragment itself. show then attaches the bundle and
 * displays the fragment.
 */
package com.seltafen.base.utils

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.seltafen.base.views.MessageDialogFragment
import org.koin.core.KoinComponent

object DialogBuilder : KoinComponent {
    private var fragment = MessageDialogFragment()
    private var arguments = Bundle()

    fun setTitle(title: String): DialogBuilder {
        arguments = Bundle()
        fragment = MessageDialogFragment()
        arguments.putString("title", title)
        return DialogBuilder
    }

    fun setMessage(message: String): DialogBuilder {
        arguments.putString("message", message)
        return DialogBuilder
    }

    fun setCancelable(cancelable: Boolean = true): DialogBuilder {
        arguments.putBoolean("cancelable", cancelable)
        return DialogBuilder
    }

    /**
     * Writes the same "cancelable" key as setCancelable, so whichever is called last wins.
     */
    fun setCanceledOnTouchOutside(cancel: Boolean = true) = setCancelable(cancel)

    fun setPositiveButton(
        text: String,
        doOnClick: () -> Unit
    ): DialogBuilder {
        arguments.putString("positive_btn_txt", text)
        // The action goes on the current fragment, so calling this before setTitle attaches it to
        // a fragment that setTitle then replaces.
        fragment.yesAction = doOnClick
        return DialogBuilder
    }

    fun setNegativeButton(
        text: String,
        isPositive: Boolean = false,
        negativeClickListener: () -> Unit = {}
    ): DialogBuilder {
        arguments.putString("negative_btn_txt", text)
        arguments.putBoolean("is_nagative_btn_positive", isPositive)
        fragment.noAction = negativeClickListener
        return DialogBuilder
    }


    fun show(fragmentManager: FragmentManager) {
        // A fragment that is already added is not shown a second time.
        if (!fragment.isAdded && !fragment.isVisible) {
            fragment.arguments = arguments
            fragment.show(fragmentManager, MessageDialogFragment::class.java.simpleName)
        }
    }
}
