package com.seltafen.fitness.apointment.activities

import androidx.lifecycle.Observer
import app.data.Resource
import com.seltafen.fitbud.model.livesession.RoomTokenResponse

internal object RoomTokenObserver : Observer<Resource<RoomTokenResponse>> {
    override fun onChanged(resource: Resource<RoomTokenResponse>?) {


    }
}
