/*
 * Selects between SPLIT and PIP layouts for the video call screen.
 */
package com.seltafen.fitness.apointment.activities

internal enum class VideoLayoutMode {
    SPLIT, PIP
}
