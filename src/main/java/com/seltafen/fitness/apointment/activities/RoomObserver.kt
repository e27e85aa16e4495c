package com.seltafen.fitness.apointment.activities

import androidx.lifecycle.Observer
import com.twilio.video.Room

internal class RoomObserver(private val activity: VideoCallActivity) : Observer<Room> {
    override fun onChanged(roomResponse: Room?) {
        // A connected room gets the call layout; a room that drops (or never connects) ends the call
        when (roomResponse?.state) {
            Room.State.CONNECTED -> activity.refreshLayout()
            Room.State.DISCONNECTED -> if (!activity.isFinishing) {
                activity.endCall()
                activity.finish()
            }
            else -> Unit
        }
    }

}
