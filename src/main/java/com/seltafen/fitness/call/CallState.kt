/*
 * Connection phases that a call member can be in.
 */
package com.seltafen.fitness.call

enum class CallState
{
    CONNECTING,
    CONNECTED,
    RECONNECTING,
    DISCONNECTED
}
