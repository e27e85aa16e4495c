/*
 * Lists four booking states: cancellable, non-cancellable, starting and started.
 */
package com.seltafen.fitbud.data

enum class LocalBookingState {

    CANCELLABLE,

    NON_CANCELLABLE,

    STARTING,

    STARTED
}
