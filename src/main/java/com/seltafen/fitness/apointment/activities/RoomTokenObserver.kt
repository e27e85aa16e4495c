/*
 * Watches the room-token result for VideoCallActivity and acts only on Resource.Failure. Success
 * and null updates are ignored here.
 */
package com.seltafen.fitness.apointment.activities

import androidx.lifecycle.Observer
import app.data.Resource
import app.util.ContextUtils
import com.seltafen.fitbud.model.livesession.RoomTokenResponse

internal class RoomTokenObserver(private val activity: VideoCallActivity) : Observer<Resource<RoomTokenResponse>> {
    override fun onChanged(resource: Resource<RoomTokenResponse>?) {
        // The backend refused the room: say why and end the call
        if (resource is Resource.Failure) {
            ContextUtils.showShortToast(activity, resource.message)
            // The toast is shown before the call ends and the activity finishes.
            activity.endCall()
            activity.finish()
        }
    }
}
