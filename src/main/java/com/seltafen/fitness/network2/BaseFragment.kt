/*
 * Adds connectivity hooks to view-model fragments: registerNetworkChange subscribes one callback
 * for all networks, which forwards availability and loss to overridable no-op methods. Subclasses
 * must pair register and unregister calls themselves.
 */
package com.seltafen.fitness.network2

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import app.core.viewmodel.BaseViewModel
import app.core.base.BaseViewModelFragment

abstract class BaseFragment<VM : BaseViewModel> : BaseViewModelFragment<VM>() {
    /**
     * A single instance lets unregisterNetworkChange remove exactly the callback that was
     * registered.
     */
    private val networkCallback = NetworkChangeCallback()

    open fun registerNetworkChange() {
        // The cast throws if the fragment is detached and context is null.
        val connectivityManager =
            context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        connectivityManager.registerNetworkCallback(
            NetworkRequest.Builder().build(),
            networkCallback
        )
    }

    open fun unregisterNetworkChange() {
        val connectivityManager =
            context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }

    open fun onNetworkAvailable(network: Network) {
    }

    open fun onNetworkLost(network: Network) {
    }

    inner class NetworkChangeCallback : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            onNetworkAvailable(network)
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            onNetworkLost(network)
        }

    }
}
