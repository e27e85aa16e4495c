/*
 * Retrofit endpoints for scheduling video calls: checking availability, booking, rescheduling and
 * cancelling. A further call fetches a room token for joining a live session. Every call sends the
 * session token in the fb-token header along with a request body. Each returns a Deferred of the
 * raw Response, so a non-2xx reply comes back as a Response for the caller to inspect rather than
 * as an exception.
 */
package app.api

import com.seltafen.fitbud.model.livesession.RoomTokenRequest
import com.seltafen.fitbud.model.livesession.RoomTokenResponse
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
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface VideoCallApi {
    @POST("/rpc/getAvailability")
    fun checkAvailability(
        @Header("fb-token") token: String,
        @Body request: CheckAvailabilityRequest
    ): Deferred<Response<CheckAvailabilityResponse>>

    @POST("/rpc/cancelBookingUser")
    fun cancelBooking(
        @Header("fb-token")token: String,
        @Body request: CancelVideoCallRequest
    ): Deferred<Response<CancelVideoCallResponse>>

    @POST("/rpc/rescheduleCallUser")
    fun rescheduleCall(
        @Header("fb-token") token: String,
        @Body request: RescheduleVideoCallRequest
    ): Deferred<Response<RescheduleVideoCallResponse>>

    @POST("/rpc/bookCall")
    fun bookCall(
        @Header("fb-token") token: String,
        @Body request: BookVideoCallRequest
    ): Deferred<Response<BookVideoCallResponse>>

    /**
     * Without a leading slash, Retrofit resolves this path relative to the base URL's path instead
     * of the host root that the other calls here use.
     */
    @POST("rpc/getRoomToken")
    fun getRoomToken(
        @Header("fb-token") token: String,
        @Body body: RoomTokenRequest
    ): Deferred<Response<RoomTokenResponse>>
}
