/*
 * Declares the video call booking calls: checking availability, booking, rescheduling and
 * cancelling. Each one takes a token and a typed request body and returns a Deferred Response, so
 * the caller awaits it in a coroutine and then reads the status and body.
 */
package app.remote.api

import com.seltafen.fitbud.model.videocall.BookVideoCallRequest
import com.seltafen.fitbud.model.videocall.BookVideoCallResponse
import com.seltafen.fitbud.model.videocall.CancelVideoCallRequest
import com.seltafen.fitbud.model.videocall.CancelVideoCallResponse
import com.seltafen.fitbud.model.videocall.CheckAvailabilityRequest
import com.seltafen.fitbud.model.videocall.CheckAvailabilityResponse
import com.seltafen.fitbud.model.videocall.RescheduleVideoCallRequest
import com.seltafen.fitbud.model.videocall.RescheduleVideoCallResponse

import kotlinx.coroutines.Deferred

import retrofit2.Response

interface VideoCallRepository {
    /**
     * Nothing here sets an order between the calls, such as checking availability before booking,
     * so callers must decide it themselves.
     */
    fun checkAvailability(
        token: String,
        body: CheckAvailabilityRequest,
    ): Deferred<Response<CheckAvailabilityResponse>>
    fun cancelVideoCall(
        token: String,
        body: CancelVideoCallRequest
    ): Deferred<Response<CancelVideoCallResponse>>
    fun rescheduleVideoCall(
        token: String,
        body: RescheduleVideoCallRequest
    ): Deferred<Response<RescheduleVideoCallResponse>>
    fun bookVideoCall(
        token: String,
        body: BookVideoCallRequest
    ): Deferred<Response<BookVideoCallResponse>>
}
