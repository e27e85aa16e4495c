/*
 * Runs a video call session on the Twilio Video SDK and exposes its state to observers through
 * LiveData. joinMeeting creates the local audio and video tracks, publishes the local member as
 * connecting, then gets a Firebase ID token and asks the backend for a room token through
 * VideoCallApi. Room events arrive through roomListener, which stores the latest Room, publishes
 * the local video track once connected and keeps remote members in participants. Per-participant
 * track events arrive through participantListener and are passed to updateTracks. leaveRoom
 * releases the local tracks and clears room state through resetRoom.
 */
package com.seltafen.fitness.call

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.data.Resource
import app.core.base.network.ApiResult
import app.core.base.network.error.ErrorBody
import app.core.base.network.error.ErrorFields
import app.core.base.network.error.ErrorList
import app.core.network.BackendSettings
import app.core.prefs.AppPreferences
import app.core.viewmodel.BaseViewModel
import app.api.VideoCallApi
import app.repository.UserRepository
import com.seltafen.base.exception.RequestException
import com.seltafen.fitbud.model.livesession.RoomTokenRequest
import com.seltafen.fitbud.model.livesession.RoomTokenResponse
import com.seltafen.fitness.camera.SwitchableCameraCapturer
import com.google.firebase.auth.FirebaseAuth
import com.squareup.moshi.Moshi
import com.twilio.video.ConnectOptions
import com.twilio.video.LocalAudioTrack
import com.twilio.video.LocalParticipant
import com.twilio.video.LocalVideoTrack
import com.twilio.video.RemoteAudioTrack
import com.twilio.video.RemoteAudioTrackPublication
import com.twilio.video.RemoteDataTrack
import com.twilio.video.RemoteDataTrackPublication
import com.twilio.video.RemoteParticipant
import com.twilio.video.RemoteVideoTrack
import com.twilio.video.RemoteVideoTrackPublication
import com.twilio.video.Room
import com.twilio.video.TwilioException
import com.twilio.video.Video
import kotlinx.coroutines.launch
import util.log.Logger
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

/**
 * launch is called without a receiver in fetchRoomToken, so BaseViewModel must supply the
 * CoroutineScope that the token request runs in.
 */
class FitnessRepository(
    app: Application,
    private val videoCallApi: VideoCallApi,
    appPreference: AppPreferences
) : BaseViewModel(app) {

    private val application = app

    /**
     * Log tag shared by every callback in both listeners.
     */
    private val tag = FitnessRepository::class.java.simpleName

    /**
     * Overwritten by every roomListener callback and set to null by resetRoom, so it always holds
     * the Room from the most recent event or nothing.
     */
    private var room: Room? = null

    /**
     * Remote members, matched by participant sid in updateTracks and in the connect and disconnect
     * callbacks; entries are never removed here, so a member that has left stays in the list in
     * the DISCONNECTED state.
     */
    private val participants = ArrayList<Member>()
    /**
     * The local member, created by joinMeeting; it stays null until connect runs, so the toggles and
     * isVideoEnabled do nothing or report false before then.
     */
    private var currentParticipant: Member? = null

    /**
     * Receives the Room on every room event, including failure and disconnect, so observers should
     * check its state rather than treat each value as a successful connection.
     */
    val roomLiveData = MutableLiveData<Room>()
    private val currentParticipantLiveData = MutableLiveData<Member>()
    /**
     * Holds one remote member at a time: the latest one changed by any event, or a placeholder
     * with DISCONNECTED state when the room had nobody else on connect.
     */
    private val participantLiveData = MutableLiveData<Member>()
    /**
     * Written here only on the failure path of fetchRoomToken, as a Resource carrying an
     * exception.
     */
    val tokenLiveData = MutableLiveData<Resource<RoomTokenResponse>>()

    var shouldConnect = true

    /**
     * Built on first use and starting on the front camera; joinMeeting hands the same capturer to
     * LocalVideoTrack, so switching it changes what the published track shows.
     */
    private val cameraManager: SwitchableCameraCapturer by lazy {
        SwitchableCameraCapturer(
            application.baseContext,
            SwitchableCameraCapturer.CameraDirection.FRONT_CAMERA
        )
    }

    /**
     * The [SwitchableCameraCapturer.CameraDirection] of the selected camera.
     */
    fun getCameraFacing(): SwitchableCameraCapturer.CameraDirection {
        // Reading this creates the capturer if it does not exist yet.
        return cameraManager.getCurrentDirection()

    }

    fun switchCamera() {
        // Flips between cameras on each call; calling it twice
        // returns to the first camera.
        cameraManager.switchCamera()
    }

    fun primaryMemberLiveData(): MutableLiveData<Member> = currentParticipantLiveData

    fun secondaryMemberLiveData(): MutableLiveData<Member> = participantLiveData

    fun roomStateLiveData(): MutableLiveData<Room> = roomLiveData

    fun roomTokenLiveData(): MutableLiveData<Resource<RoomTokenResponse>> = tokenLiveData

    // Whether the primary view shows the local member (kept across recreation)
    private var primaryIsLocal = true

    fun setPrimaryIsLocal(isLocal: Boolean) {
        primaryIsLocal = isLocal
    }

    fun isSwapped(): Boolean = primaryIsLocal

    private fun emitRoom(room: Room) {
        roomLiveData.value = room
    }

    /**
     * The timestamp is sent to the backend as the booking id. The same enableAudioTrack flag
     * decides whether both the audio track and the video track start enabled, so passing false
     * starts the call with camera and microphone off.
     */
    fun joinMeeting(timestamp: String, enableAudioTrack: Boolean = true) {
        // Falls back to a fixed label when there is no signed-in user or the profile has no name.
        val username = UserRepository.getCurrentUser()?.user?.profile?.name ?: "No name"
        // Share your microphone
        val localAudioTrack = LocalAudioTrack.create(application.baseContext, enableAudioTrack)

        // Share your camera
        val localVideoTrack = LocalVideoTrack.create(
            application.baseContext,
            enableAudioTrack,
            cameraManager
        )

        // The local member starts with no participant and no room; onConnected later attaches the
        // LocalParticipant and moves it to CONNECTED.
        currentParticipant =
            Member(CallState.CONNECTING, username, "", localAudioTrack, localVideoTrack, null, null)
        // Observers see the CONNECTING member and its tracks at once, before any network call
        // finishes.
        emitCurrentParticipant()


        // getIdToken(false) reuses a cached Firebase token if it is still valid. With no signed-in
        // user or a failed token task, the failure is posted to tokenLiveData; with a null token,
        // fetchRoomToken is never called and the member stays CONNECTING.
        FirebaseAuth.getInstance().getCurrentUser()?.getIdToken(false)?.addOnSuccessListener { result ->
            val idToken: String? = result.getToken()
            idToken?.let {
                fetchRoomToken(idToken, timestamp)
            }
        }?.addOnFailureListener { e ->
            tokenLiveData.value = Resource.Failure(e)
        } ?: run {
            tokenLiveData.value = Resource.Failure(IllegalStateException("No signed-in user"))
        }


    }

    /**
     * Leaves the room first and then releases the local tracks, so the tracks are not freed while
     * the room may still be sending them.
     */
    fun leaveRoom() {
        this.room?.disconnect()
        if (currentParticipant?.audioTrack is LocalAudioTrack) {
            (currentParticipant?.audioTrack as LocalAudioTrack).release()
        }
        (currentParticipant?.videoTrack as? LocalVideoTrack)?.release()
        // Only the room reference and the local member's participant are cleared; participants and
        // the LiveData values keep their last contents.
        resetRoom()

    }


    /**
     * False when there is no local member or no video track.
     */
    val isVideoEnabled get() = currentParticipant?.videoTrack?.isEnabled ?: false
    fun isSecondaryVisible(): Boolean = isVideoEnabled
    fun toggleMic() {
        // Holds whether the track is currently enabled, so enable(!isMuted) flips it: an enabled
        // track becomes disabled and the other way round. It defaults to false, which would
        // enable, but the cast then skips a missing track.
        var isMuted = currentParticipant?.audioTrack?.isEnabled ?: false
        (currentParticipant?.audioTrack as? LocalAudioTrack)?.enable(!isMuted)
        // Re-emits the same Member instance so observers redraw the mute state.
        emitCurrentParticipant()
    }

    fun toggleVideo() {
        // Same flip as toggleMic, applied to the local video track.
        var isMuted = currentParticipant?.videoTrack?.isEnabled ?: false
        (currentParticipant?.videoTrack as? LocalVideoTrack)?.enable(!isMuted)
        emitCurrentParticipant()
    }


    private fun emitCurrentParticipant() {
        currentParticipantLiveData.value = currentParticipant
    }

    private fun emitParticipant(participant: Member) {
        participantLiveData.value = participant
    }

    /*
     *  Participant events listener
     */
    private val participantListener = object : RemoteParticipant.Listener {
        // Enable and disable events pass no track, so updateTracks changes nothing on the member
        // and only re-emits it, which lets observers read the new enabled state.
        override fun onAudioTrackDisabled(
            remoteParticipant: RemoteParticipant,
            remoteAudioTrackPublication: RemoteAudioTrackPublication
        ) {
            Log.d(tag, "onAudioTrackDisabled")
            updateTracks(remoteParticipant, null, null)
        }

        override fun onAudioTrackEnabled(
            remoteParticipant: RemoteParticipant,
            remoteAudioTrackPublication: RemoteAudioTrackPublication
        ) {
            Log.d(tag, "onAudioTrackEnabled")
            updateTracks(remoteParticipant, null, null)

        }

        // Publish, unpublish, subscription failure and data track events are only logged; the
        // member is not changed.
        override fun onAudioTrackPublished(
            remoteParticipant: RemoteParticipant,
            remoteAudioTrackPublication: RemoteAudioTrackPublication
        ) {
            Log.d(tag, "onAudioTrackPublished")

        }

        override fun onAudioTrackSubscribed(
            participant: RemoteParticipant,
            publication: RemoteAudioTrackPublication,
            audioTrack: RemoteAudioTrack
        ) {
            Log.d(tag, "onAudioTrackSubscribed")
            // Stores the newly subscribed audio track on the matching remote member and emits it.
            updateTracks(participant, null, audioTrack)

        }

        override fun onAudioTrackSubscriptionFailed(
            remoteParticipant: RemoteParticipant,
            remoteAudioTrackPublication: RemoteAudioTrackPublication,
            twilioException: TwilioException
        ) {
            Log.d(tag, "onAudioTrackSubscriptionFailed")
        }

        override fun onAudioTrackUnpublished(
            remoteParticipant: RemoteParticipant,
            remoteAudioTrackPublication: RemoteAudioTrackPublication
        ) {
            Log.d(tag, "onAudioTrackUnpublished")
        }

        override fun onAudioTrackUnsubscribed(
            participant: RemoteParticipant,
            publication: RemoteAudioTrackPublication,
            audioTrack: RemoteAudioTrack
        ) {
            Log.d(tag, "onAudioTrackUnsubscribed")
            // The unsubscribed track is cleared from the matching member, which is then emitted.
            participants.find { it.participant?.sid == participant.sid && it.audioTrack == audioTrack }
                ?.let { it.audioTrack = null; emitParticipant(it) }
        }

        override fun onDataTrackPublished(
            remoteParticipant: RemoteParticipant,
            remoteDataTrackPublication: RemoteDataTrackPublication
        ) {
            Log.d(tag, "onDataTrackPublished")
        }

        override fun onDataTrackSubscribed(
            participant: RemoteParticipant,
            publication: RemoteDataTrackPublication,
            dataTrack: RemoteDataTrack
        ) {
            Log.d(tag, "onDataTrackSubscribed")
        }

        override fun onDataTrackSubscriptionFailed(
            participant: RemoteParticipant,
            publication: RemoteDataTrackPublication,
            t: TwilioException
        ) {
            Log.d(tag, "onDataTrackSubscriptionFailed")
        }

        override fun onDataTrackUnpublished(
            remoteParticipant: RemoteParticipant,
            remoteDataTrackPublication: RemoteDataTrackPublication
        ) {
            Log.d(tag, "onDataTrackUnpublished")
        }

        override fun onDataTrackUnsubscribed(
            remoteParticipant: RemoteParticipant,
            remoteDataTrackPublication: RemoteDataTrackPublication,
            remoteDataTrack: RemoteDataTrack
        ) {
            Log.d(tag, "onDataTrackUnsubscribed")
        }

        override fun onVideoTrackDisabled(
            remoteParticipant: RemoteParticipant,
            remoteVideoTrackPublication: RemoteVideoTrackPublication
        ) {
            Log.d(tag, "onVideoTrackDisabled")
            updateTracks(remoteParticipant, null, null)
        }

        override fun onVideoTrackEnabled(
            remoteParticipant: RemoteParticipant,
            remoteVideoTrackPublication: RemoteVideoTrackPublication
        ) {
            Log.d(tag, "onVideoTrackEnabled")
            updateTracks(remoteParticipant, null, null)
        }

        override fun onVideoTrackPublished(
            remoteParticipant: RemoteParticipant,
            remoteVideoTrackPublication: RemoteVideoTrackPublication
        ) {
            Log.d(tag, "onVideoTrackPublished")
        }

        override fun onVideoTrackSubscribed(
            participant: RemoteParticipant,
            publication: RemoteVideoTrackPublication,
            videoTrack: RemoteVideoTrack
        ) {
            Log.d(tag, "onVideoTrackSubscribed")
            // Stores the subscribed video track on the matching remote member so observers can
            // attach a renderer.
            updateTracks(participant, videoTrack, null)

        }

        override fun onVideoTrackSubscriptionFailed(
            remoteParticipant: RemoteParticipant,
            remoteVideoTrackPublication: RemoteVideoTrackPublication,
            twilioException: TwilioException
        ) {
            Log.d(tag, "onVideoTrackSubscriptionFailed")
        }

        override fun onVideoTrackUnpublished(
            remoteParticipant: RemoteParticipant,
            remoteVideoTrackPublication: RemoteVideoTrackPublication
        ) {
            Log.d(tag, "onVideoTrackUnpublished")
        }

        override fun onVideoTrackUnsubscribed(
            participant: RemoteParticipant,
            publication: RemoteVideoTrackPublication,
            videoTrack: RemoteVideoTrack
        ) {
            Log.d(tag, "onVideoTrackUnsubscribed")
            // As with audio, the track that is going away is cleared from the member.
            participants.find { it.participant?.sid == participant.sid && it.videoTrack == videoTrack }
                ?.let { it.videoTrack = null; emitParticipant(it) }

        }
    }


    /**
     * Also called from onDisconnected after the room has been emitted, so observers get the final
     * Room before the field is set to null.
     */
    fun resetRoom() {
        this.room = null
        currentParticipant?.participant = null

    }

    /**
     * Placeholder used when nobody else is in the room on connect; it has an empty name and no
     * tracks, and it takes whatever room is stored at the time.
     */
    private fun createDisconnectedParticipant(): Member {
        return Member(
            callState = CallState.DISCONNECTED,
            username = "",
            profileUrl = "",
            audioTrack = null,
            videoTrack = null,
            participant = null,
            room = this@FitnessRepository.room
        )
    }

    /**
     * Finds the member by sid and sets only the non-null tracks. A participant with no entry in
     * participants is ignored and nothing is emitted.
     */
    private fun updateTracks(
        participant: RemoteParticipant,
        videoTrack: RemoteVideoTrack?,
        audioTrack: RemoteAudioTrack?
    ) {

        participants.find { it.participant?.sid == participant.sid }?.let {
            videoTrack?.let { videoTrack -> it.videoTrack = videoTrack }
            audioTrack?.let { audioTrack -> it.audioTrack = audioTrack }
            emitParticipant(it)
        }
    }


    // Room events listener
    private val roomListener: Room.Listener = object : Room.Listener {
        // The failed Room is stored and emitted; the local member keeps its CONNECTING state.
        override fun onConnectFailure(room: Room, twilioException: TwilioException) {
            Log.d(tag, "onConnectFailure " + twilioException)
            this@FitnessRepository.room = room
            emitRoom(room)
        }

        override fun onConnected(room: Room) {
            Log.d(tag, "onConnected")
            this@FitnessRepository.room = room
            // Attaches the LocalParticipant before publishing, because the publish step below
            // reaches it through member.participant.
            currentParticipant?.participant = room.localParticipant
            currentParticipant?.callState = CallState.CONNECTED
            currentParticipant?.let { member ->
                member.participant = room.localParticipant
                member.videoTrack?.let { videoTrack ->
                    member.participant?.let { participant ->
                        (participant as? LocalParticipant)?.let {
                            // Only the local video track is published in this callback.
                            it.publishTrack(videoTrack as LocalVideoTrack)
                        }
                    }
                }
            }
            emitRoom(room)
            emitCurrentParticipant()
            // Only the first remote participant already in the room is set up; if the room is
            // empty, the remote slot gets the disconnected placeholder.
            room.remoteParticipants.firstOrNull()?.let(::setupParticipant)
                ?: emitParticipant(createDisconnectedParticipant())

        }

        override fun onDisconnected(room: Room, twilioException: TwilioException?) {
            Log.d(tag, "onDisconnected " + twilioException)
            this@FitnessRepository.room = room
            emitRoom(room)
            // Clears the room reference after observers have received the disconnected Room.
            resetRoom()
        }

        override fun onParticipantConnected(room: Room, participant: RemoteParticipant) {
            Log.d(tag, "onParticipantConnected")
            this@FitnessRepository.room = room
            val remote =
                participants.find { it.participant?.sid == participant.sid } ?: run {
                    participant.setListener(participantListener)
                    Member(
                        callState = CallState.CONNECTED,
                        username = participant.identity,
                        profileUrl = "",
                        audioTrack = null,
                        videoTrack = null,
                        participant = participant,
                        room = room
                    ).also {
                        participants.add(it)
                    }

                }
            // Both paths end here, so a reused member is moved back to CONNECTED and linked to the
            // current RemoteParticipant object.
            remote.callState = CallState.CONNECTED
            remote.participant = participant
            participant.setListener(participantListener)

            emitParticipant(remote)
        }

        override fun onParticipantDisconnected(room: Room, participant: RemoteParticipant) {
            Log.d(tag, "onParticipantDisconnected")
            this@FitnessRepository.room = room
            val remote =
                participants.find { it.participant?.sid == participant.sid } ?: run {
                    Member(
                        callState = CallState.DISCONNECTED,
                        username = participant.identity,
                        profileUrl = "",
                        audioTrack = null,
                        videoTrack = null,
                        participant = participant,
                        room = room
                    ).also {
                        participants.add(it)
                    }

                }
            remote.callState = CallState.DISCONNECTED
            remote.participant = participant

            emitParticipant(remote)

        }

        override fun onRecordingStarted(room: Room) {
        }

        override fun onRecordingStopped(room: Room) {
        }

        // Reconnect events only store and emit the Room; member states are left as they were.
        override fun onReconnected(room: Room) {
            Log.d(tag, "onReconnected")
            this@FitnessRepository.room = room
            emitRoom(room)
        }

        override fun onReconnecting(room: Room, twilioException: TwilioException) {
            Log.d(tag, "onParticipantDisconnected " + twilioException)
            this@FitnessRepository.room = room
            emitRoom(room)
        }

    }

    /**
     * Used for participants already present when onConnected runs. It takes the first video and
     * first audio publication, each only if it is already subscribed; later subscriptions reach
     * the member through participantListener.
     */
    private fun setupParticipant(participant: RemoteParticipant) {

        participant.setListener(participantListener)

        val remoteVideoTrack =
            participant.remoteVideoTracks
                ?.firstOrNull()
                ?.takeIf(RemoteVideoTrackPublication::isTrackSubscribed)
                ?.remoteVideoTrack


        val remoteAudioTrack =
            participant.remoteAudioTracks
                ?.firstOrNull()
                ?.takeIf(RemoteAudioTrackPublication::isTrackSubscribed)
                ?.remoteAudioTrack

        Member(
            callState = CallState.CONNECTED,
            username = participant.identity,
            profileUrl = "",
            audioTrack = remoteAudioTrack,
            videoTrack = remoteVideoTrack,
            participant = participant,
            room = this@FitnessRepository.room
        ).also {
            // Appends a new Member without looking for an existing entry with the same sid.
            participants.add(it)
            emitParticipant(it)
        }

    }

    /**
     * Runs in a coroutine. It sends the token request, turns the response into an ApiResult, and
     * then acts only on that result.
     */
    private fun fetchRoomToken(authToken: String, bookingTime: String) {
        launch {
            val roomTokenRequest = RoomTokenRequest(
                cid = BackendSettings.cid("pdora"),
                timestamp = bookingTime,

                )
            val roomTokenCall = videoCallApi.getRoomToken(
                token = authToken,
                body = roomTokenRequest
            )
            val result: ApiResult<RoomTokenResponse?> = try {
                val res = roomTokenCall.await()
                // Any 2xx response counts as success even when the body is null; ApiSuccess then
                // carries a null value.
                if (res.isSuccessful) {
                    ApiResult.ApiSuccess(res.body(), res.code())
                } else {
                    // The error body is read once as UTF-8 and then parsed three ways. Each parse
                    // is wrapped in try/catch, so a body that is malformed or missing gives null
                    // instead of throwing.
                    val errorBody = res.errorBody()?.source()?.readUtf8()
                    Logger.debug(errorBody)

                    val moshi = Moshi.Builder().build()

                    val errorBodyAdapter = moshi.adapter(ErrorBody::class.java)
                    val message = try {
                        errorBodyAdapter.fromJson(errorBody)?.message
                    } catch (e: Exception) {
                        null
                    }

                    val errorFieldsAdapter = moshi.adapter(ErrorFields::class.java)
                    val consolidatedMessage = try {
                        // Joins every message of every field into one string; for example, errors
                        // {"email":["bad"],"name":["x","y"]} becomes "bad, x, y".
                        errorFieldsAdapter.fromJson(errorBody)!!.errors.values.flatten()
                            .joinToString(", ")
                    } catch (e: Exception) {
                        null
                    }

                    val errorListAdapter = moshi.adapter(ErrorList::class.java)
                    val errs = try {
                        errorListAdapter.fromJson(errorBody)
                    } catch (e: Exception) {
                        null
                    }

                    val errors = errs?.errors
                    if (errors != null) {
                        // One entry per error, keyed by the offending field when there is one
                        ApiResult.ApiError(
                            RequestException(
                                res.code(),
                                errors.associate { error ->
                                    (error.field?.let { it.name!! } ?: "") to error.message.capitalize()
                                }
                            )
                        )
                    } else {
                        // Without an error list, the key is "" and the message is chosen in this
                        // order: ErrorBody.message, then the joined field messages, then an empty
                        // string.
                        ApiResult.ApiError(
                            RequestException(
                                res.code(),
                                mapOf("" to (message ?: consolidatedMessage ?: ""))
                            )
                        )
                    }
                }
            } catch (e: Exception) {
                // Connectivity problems are expected and not reported
                if (e !is UnknownHostException && e !is SocketException
                    && e !is SocketTimeoutException && e !is TimeoutException
                    && e !is ConnectException
                ) {
                    Logger.tag("Network Request").error(e)
                }
                ApiResult.ApiError(e)
            }

            // On success with a non-null body, the token is posted and the room joined with the
            // local tracks. A null body does nothing, so observers see neither a value nor an error.
            if (result is ApiResult.ApiSuccess) {
                val tokenResponse = result.data

                if (tokenResponse != null) {
                    // Fails when the response carries no room token
                    val token = tokenResponse.data.token!!
                    tokenLiveData.value = Resource.Success(tokenResponse)
                    val options = ConnectOptions.Builder(token)
                        .audioTracks(listOfNotNull(currentParticipant?.audioTrack as? LocalAudioTrack))
                        .videoTracks(listOfNotNull(currentParticipant?.videoTrack as? LocalVideoTrack))
                        .build()
                    room = Video.connect(application, options, roomListener)
                }

            } else {
                // Any failure, whether an HTTP error or an exception, reaches observers with the
                // RequestException built above (the backend's message) or the exception itself.
                tokenLiveData.value =
                    Resource.Failure((result as ApiResult.ApiError).exception)
            }
        }

    }
}
