/*
 * Implements VideoCallRepository by passing each call, with its token and body unchanged, to
 * VideoCallApi and returning that Deferred without awaiting it or handling errors.
 */
package app.remote.api

import app.api.VideoCallApi

import com.seltafen.fitbud.model.videocall.BookVideoCallRequest
import com.seltafen.fitbud.model.videocall.CancelVideoCallRequest
import com.seltafen.fitbud.model.videocall.CheckAvailabilityRequest
import com.seltafen.fitbud.model.videocall.RescheduleVideoCallRequest

class VideoCallRepositoryImpl(private val videoCallApi: VideoCallApi) : VideoCallRepository {
    override fun checkAvailability(
        token: String,
        body: CheckAvailabilityRequest,
    ) = videoCallApi.checkAvailability(token, body)

    /**
     * Cancel, reschedule and book go to cancelBooking, rescheduleCall and bookCall on the API.
     */
    override fun cancelVideoCall(
        token: String,
        body: CancelVideoCallRequest
    ) = videoCallApi.cancelBooking(token, body)

    override fun rescheduleVideoCall(
        token: String,
        body: RescheduleVideoCallRequest
    ) = videoCallApi.rescheduleCall(token, body)

    override fun bookVideoCall(
        token: String,
        body: BookVideoCallRequest
    ) = videoCallApi.bookCall(token, body)

}
