/*
 * Bundles a call member's display details with their Twilio tracks and room; state, tracks and
 * participant stay mutable for in-place updates.
 */
package com.seltafen.fitness.call

import com.twilio.video.AudioTrack
import com.twilio.video.Participant
import com.twilio.video.Room
import com.twilio.video.VideoTrack

data class Member(
    var callState: CallState,
    val username: String?,
    val profileUrl: String?,
    var audioTrack: AudioTrack?,
    var videoTrack: VideoTrack?,
    var participant: Participant?,
    val room: Room?
)
