package com.seltafen.fitness.apointment.activities

import androidx.lifecycle.Observer
import com.twilio.video.Room

internal object RoomObserver: Observer<Room> {
    override fun onChanged(roomResponse: Room?) {

    }

}
