/*
 * Runs a two-party video call screen. It joins a meeting named by an intent extra once camera and
 * microphone permissions are granted, then renders the two members observed from the
 * FitnessRepository view model. Each role (primary, secondary) is tracked by which view currently
 * holds it, and the two bind methods reassign those fields and attach video tracks as sinks.
 * Swapping, layout switching and orientation changes all work by rebinding the member stored in a
 * view's tag into another view, after which refreshLayout sizes and shows the containers. The
 * activity also enters system picture-in-picture when the user leaves, hides controls while there,
 * and shows a Bluetooth icon driven by ACL broadcasts registered in onCreate and unregistered in
 * onDestroy.
 */
package com.seltafen.fitness.apointment.activities

import android.Manifest
import android.app.PictureInPictureParams
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.util.Rational
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.seltafen.base.utils.ViewUtils
import com.pdora.app.R.id as ViewIds
import com.seltafen.fitness.call.CallState as ConnectionState
import com.seltafen.fitness.call.FitnessRepository
import com.seltafen.fitness.call.Member
import com.seltafen.fitness.camera.SwitchableCameraCapturer
import com.pdora.app.R
import com.twilio.video.VideoTextureView
import com.seltafen.base.core.BaseActivity
import com.seltafen.base.navigation.FragmentNavigator
import app.util.ContextUtils
import app.util.ScreenUtils
import app.repository.TrainerRepository

@Suppress("SameParameterValue")
class VideoCallActivity : BaseActivity<FitnessRepository>(), FragmentNavigator {

    /**
     * Created on first read of viewModel. LazyThreadSafetyMode.NONE does no locking, so it relies
     * on main-thread access, which is where every shown access runs: lifecycle callbacks, click
     * listeners and LiveData observers.
     */
    private val viewModelLazy = lazy(LazyThreadSafetyMode.NONE, CallServiceProvider(this, null, null))

    /**
     * The view currently showing the primary member. It starts as primaryBlock, but
     * bindPrimaryMember overwrites it with whatever view it binds into, so it can also be
     * secondaryBlock or a split block.
     */
    private var primaryMemberView: View? = null

    /**
     * The view currently showing the secondary member; bindSecondaryMember reassigns it, so after
     * a swap it points at primaryBlock.
     */
    private var secondaryMemberView: View? = null

    /**
     * The in-app arrangement applied by refreshLayout: PIP overlays a small card on a full-screen
     * view, SPLIT divides the screen. It is separate from system picture-in-picture and is not
     * saved, so a recreated instance starts in PIP again.
     */
    private var layoutMode = VideoLayoutMode.PIP

    override val viewModel: FitnessRepository get() {
        return viewModelLazy.value
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_video_call
    }

    override fun navigationBarColor(): Int {
        return R.color.black
    }

    /**
     * Window features must be requested before the content view exists, and the layout's views are
     * looked up right after super.onCreate, so the no-title feature and full-screen flags are set
     * first.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.onCreate(savedInstanceState)
        // Leaves the room through the view model before closing the screen.
        findViewById<AppCompatImageView>(ViewIds.ivHangUp).setOnClickListener {
            endCall()
            finish()
        }
        findViewById<View>(ViewIds.primaryBlock).findViewById<View>(ViewIds.clickOverlay)
            .setOnClickListener {
                // The hang-up button's tag holds the last value passed to animateControlButtons.
                // It is null before the first tap, which reads as false, so the first tap calls
                // animateControlButtons(true) and each later tap flips the value.
                val showControls = findViewById<AppCompatImageView>(ViewIds.ivHangUp).tag as? Boolean
                    ?: false
                animateControlButtons(!showControls)
            }
        // Tapping the secondary block swaps the two members between their views.
        findViewById<View>(ViewIds.secondaryBlock).findViewById<View>(ViewIds.clickOverlay)
            .setOnClickListener { swapMembers() }
        findViewById<AppCompatImageView>(ViewIds.ivSwitchLayout)
            .setOnClickListener { switchLayoutMode() }
        findViewById<AppCompatImageView>(ViewIds.ivSwitchCamera)
            .setOnClickListener { viewModel.switchCamera() }
        findViewById<AppCompatImageView>(ViewIds.ivMic)
            .setOnClickListener { viewModel.toggleMic() }
        findViewById<AppCompatImageView>(ViewIds.ivVideo)
            .setOnClickListener {
                // After local video is toggled, a primary role still sitting in primaryBlock is
                // swapped into the other view, and then sizes and visibilities are recomputed.
                viewModel.toggleVideo()
                if (primaryMemberView == findViewById<View>(ViewIds.primaryBlock)) {
                    swapMembers()
                }
                refreshLayout()
            }

        // Join the meeting, or restore the member views after recreation
        if (savedInstanceState == null) {
            // On a fresh start the primary role is in primaryBlock and the secondary role in
            // secondaryBlock. If camera or microphone permission is missing, joining waits for
            // onRequestPermissionsResult.
            primaryMemberView = findViewById(ViewIds.primaryBlock)
            secondaryMemberView = findViewById(ViewIds.secondaryBlock)
            if (hasCallPermissions()) {
                joinMeetingFromIntent()
            } else {
                requestCallPermissions()
            }
        } else {
            // isSwapped() decides the restored roles: when true they return to their initial
            // blocks, and when false they are crossed, with the primary role in secondaryBlock.
            if (viewModel.isSwapped()) {
                primaryMemberView = findViewById(ViewIds.primaryBlock)
                secondaryMemberView = findViewById(ViewIds.secondaryBlock)
            } else {
                primaryMemberView = findViewById(ViewIds.secondaryBlock)
                secondaryMemberView = findViewById(ViewIds.primaryBlock)
            }
        }

        // Observe call state
        viewModel.roomTokenLiveData().observe(this, RoomTokenObserver(this))
        // Each update is bound into whichever view holds that role at that moment; the null check
        // drops an update when no view holds it.
        viewModel.primaryMemberLiveData().observe(this, Observer {
            val memberView = primaryMemberView
            if (memberView != null) {
                bindPrimaryMember(memberView, it)
            }
        })
        viewModel.secondaryMemberLiveData().observe(this, Observer {
            val memberView = secondaryMemberView
            if (memberView != null) {
                bindSecondaryMember(memberView, it)
            }
        })
        viewModel.roomStateLiveData().observe(this, RoomObserver(this))

        // Listen for Bluetooth connection changes
        registerReceiver(bluetoothReceiver, IntentFilter().apply {
            // The receiver property is initialized with the instance, so it exists here even
            // though it is declared later. DISCONNECT_REQUESTED is delivered but has no branch in
            // the receiver, so only connect and disconnect change the icon.
            addAction(BluetoothDevice.ACTION_ACL_CONNECTED)
            addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED)
            addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
        })
    }

    /**
     * Returns true only when both CAMERA and RECORD_AUDIO are granted.
     */
    private fun hasCallPermissions(): Boolean {
        val isCameraGranted =
            ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
                    PackageManager.PERMISSION_GRANTED
        val isMicGranted =
            ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) ==
                    PackageManager.PERMISSION_GRANTED
        return isCameraGranted && isMicGranted
    }

    private fun requestCallPermissions() {
        // Asks for both permissions together. The answer arrives in onRequestPermissionsResult,
        // which ignores the request code.
        ActivityCompat.requestPermissions(
            this,
            arrayOf(
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO
            ),
            291
        )
    }

    private fun joinMeetingFromIntent() {
        // A null intent or a missing extra becomes an empty key, which shows a toast instead of
        // joining. Any non-empty string is passed to joinMeeting unchanged.
        val dateKey = intent?.getStringExtra("key_meeting_date") ?: ""
        if (dateKey.isNotEmpty()) {
            viewModel.joinMeeting(dateKey)
        } else {
            ContextUtils.showShortToast(
                this,
                "Date/Slot is not defined"
            )
        }
    }

    /**
     * Controls show only outside system picture-in-picture, and the secondary block, its card and
     * its video view are hidden while inside it.
     */
    override fun onPictureInPictureModeChanged(
        isInPictureInPictureMode: Boolean,
        newConfig: Configuration?
    ) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        setControlsVisibility(!isInPictureInPictureMode)
        setSecondaryVisibility(isInPictureInPictureMode)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Rechecks both permissions instead of reading grantResults. If either is still denied
        // nothing happens: no join and no message.
        if (hasCallPermissions()) {
            joinMeetingFromIntent()
        }
    }

    /**
     * In SPLIT mode the orientation chooses between the portrait and landscape split views. The
     * primary member, read from the current primary view's tag, is therefore rebound into the view
     * for the new orientation before the layout is recomputed.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (layoutMode == VideoLayoutMode.SPLIT) {
            bindPrimaryMember(
                getSplitSecondaryView(),
                primaryMemberView?.tag as Member
            )
        }
        refreshLayout()
    }

    /**
     * The argument is used directly as the visibility of all six control buttons;
     * onPictureInPictureModeChanged passes true when outside picture-in-picture.
     */
    private fun setControlsVisibility(isPipMode: Boolean) {
        ViewUtils.setVisible(
            isPipMode,
            findViewById(ViewIds.ivMic),
            findViewById(ViewIds.ivVideo),
            findViewById(ViewIds.ivHangUp),
            findViewById(ViewIds.ivSwitchLayout),
            findViewById(ViewIds.ivBluetooth),
            findViewById(ViewIds.ivSwitchCamera)
        )
    }

    /**
     * The argument is inverted here, so true hides the secondary card, the block and its video
     * view.
     */
    private fun setSecondaryVisibility(isPipMode: Boolean) {
        ViewUtils.setVisible(
            !isPipMode,
            findViewById(ViewIds.secondaryBlockCard),
            findViewById(ViewIds.secondaryBlock),
            findViewById<View>(ViewIds.secondaryBlock).findViewById<VideoTextureView>(ViewIds.videoView)
        )
    }

    /**
     * The offset is dimen_200 when show is true and 0 otherwise. Mic, video and hang-up move down
     * by it while layout switch, Bluetooth and camera switch move up, so false returns all six to
     * their laid-out positions.
     */
    private fun animateControlButtons(show: Boolean) {
        val controlButtonMargin =
            if (show) resources.getDimensionPixelOffset(R.dimen.dimen_200).toFloat() else 0f
        findViewById<AppCompatImageView>(ViewIds.ivMic).animate()
            .translationY(controlButtonMargin)
            .start()
        findViewById<AppCompatImageView>(ViewIds.ivVideo).animate()
            .translationY(controlButtonMargin)
            .start()
        findViewById<AppCompatImageView>(ViewIds.ivHangUp).animate()
            .translationY(controlButtonMargin)
            .start()
        findViewById<AppCompatImageView>(ViewIds.ivSwitchLayout).animate()
            .translationY(-controlButtonMargin)
            .start()
        findViewById<AppCompatImageView>(ViewIds.ivBluetooth).animate()
            .translationY(-controlButtonMargin)
            .start()
        findViewById<AppCompatImageView>(ViewIds.ivSwitchCamera).animate()
            .translationY(-controlButtonMargin)
            .start()
        // Stores the state that the next tap on the primary overlay reads.
        findViewById<AppCompatImageView>(ViewIds.ivHangUp).tag = show
    }

    /**
     * Renders member into memberView and makes that view the primary one. The reconnecting overlay
     * is global and shows whenever the member is not CONNECTED; its text singles out only
     * RECONNECTING, and every other state reads as connecting.
     */
    private fun bindPrimaryMember(memberView: View, member: Member) {
        val isConnected = member.callState == ConnectionState.CONNECTED
        ViewUtils.setVisible(!isConnected, findViewById(ViewIds.reconnectingBlock))
        ViewUtils.setVisible(false, memberView.findViewById(ViewIds.tvConnectionStatus))
        // In PIP a connected primary member re-shows the small card; a disabled video track
        // further down hides it again.
        if (isConnected && layoutMode == VideoLayoutMode.PIP) {
            ViewUtils.setVisible(true, findViewById(ViewIds.secondaryBlockCard))
        }
        val connectionState = findViewById<FrameLayout>(ViewIds.reconnectingBlock)
        connectionState.findViewById<AppCompatTextView>(ViewIds.tvMessage).text =
            when (member.callState) {
                ConnectionState.CONNECTING -> getString(R.string.video_call_connecting)
                ConnectionState.RECONNECTING -> getString(R.string.video_call_reconnecting)
                else -> getString(R.string.video_call_connecting)
            }
        memberView.findViewById<AppCompatTextView>(ViewIds.tvUserName).text = member.username
        // The global mic and video control icons reflect this member's tracks, so they follow
        // whichever member holds the primary role.
        member.audioTrack?.apply {
            findViewById<AppCompatImageView>(ViewIds.ivMic)
                .setImageResource(
                    if (isEnabled) R.drawable.ic_mic_control_on else R.drawable.ic_mic_control_off
                )
        }
        member.videoTrack?.apply {
            // When the first sink is another view, all sinks are removed and this view is added.
            // When it already is this view the sinks are left alone, so repeated binds of the same
            // view don't add it twice.
            if (sinks.size > 0) {
                if (sinks[0] != memberView.findViewById<VideoTextureView>(ViewIds.videoView)) {
                    for (sink in sinks) {
                        removeSink(sink)
                    }
                    addSink(memberView.findViewById<VideoTextureView>(ViewIds.videoView))
                }
            } else {
                addSink(memberView.findViewById<VideoTextureView>(ViewIds.videoView))
            }
            findViewById<AppCompatImageView>(ViewIds.ivVideo)
                .setImageResource(
                    if (isEnabled) R.drawable.ic_video_control_on else R.drawable.ic_video_control_off
                )
            // Mirroring follows the camera direction reported by the view model and is applied to
            // this view whichever member it shows.
            val cameraFacing = viewModel.getCameraFacing()
            memberView.findViewById<VideoTextureView>(ViewIds.videoView)
                .setMirror(cameraFacing == SwitchableCameraCapturer.CameraDirection.FRONT_CAMERA)
            if (!isEnabled && layoutMode == VideoLayoutMode.PIP) {
                ViewUtils.setVisible(false, findViewById(ViewIds.secondaryBlockCard))
            }
            // With video disabled the whole memberView is hidden, not just its video view.
            ViewUtils.setVisible(
                isEnabled,
                memberView,
                memberView.findViewById<VideoTextureView>(ViewIds.videoView)
            )
        }
        // The tag lets swapMembers, switchLayoutMode and onConfigurationChanged rebind this member
        // later. setPrimaryIsLocal receives true only when the primary role sits in primaryBlock.
        memberView.tag = member
        primaryMemberView = memberView
        viewModel.setPrimaryIsLocal(
            primaryMemberView == findViewById<View>(ViewIds.primaryBlock)
        )
    }

    /**
     * The view is always shown. While the member is not CONNECTED, only the connection status text
     * appears, in place of the mic icon, the name and the video.
     */
    private fun bindSecondaryMember(memberView: View, member: Member) {
        ViewUtils.setVisible(true, memberView)
        val isConnected = member.callState == ConnectionState.CONNECTED
        ViewUtils.setVisible(
            isConnected,
            memberView.findViewById(ViewIds.ivMicStatus),
            memberView.findViewById<AppCompatTextView>(ViewIds.tvUserName),
            memberView.findViewById<VideoTextureView>(ViewIds.videoView)
        )
        ViewUtils.setVisible(!isConnected, memberView.findViewById(ViewIds.tvConnectionStatus))
        // The name comes from the current trainer's profile rather than from member.username, and
        // falls back to "No Name" when any link in the chain is null.
        memberView.findViewById<AppCompatTextView>(ViewIds.tvUserName).text =
            TrainerRepository.getCurrentTrainer()?.trainer?.profile?.name ?: "No Name"
        if (isConnected) {
            // Unlike the primary binding, mic state goes to this view's own status icon, and
            // tracks are attached only while the member is connected.
            member.audioTrack?.apply {
                memberView.findViewById<AppCompatImageView>(ViewIds.ivMicStatus)
                    .setImageResource(
                        if (isEnabled) R.drawable.ic_mic_on else R.drawable.ic_mic_off
                    )
            }
            member.videoTrack?.apply {
                if (sinks.size > 0) {
                    if (sinks[0] != memberView.findViewById<VideoTextureView>(ViewIds.videoView)) {
                        for (sink in sinks) {
                            removeSink(sink)
                        }
                        addSink(memberView.findViewById<VideoTextureView>(ViewIds.videoView))
                    }
                } else {
                    addSink(memberView.findViewById<VideoTextureView>(ViewIds.videoView))
                }
                ViewUtils.setVisible(isEnabled, memberView.findViewById<VideoTextureView>(ViewIds.videoView))
            }
        }
        // Stored so a later swap can move this member into the other view.
        memberView.tag = member
        secondaryMemberView = memberView
    }

    private fun swapMembers() {
        // Keep both views before rebinding, as binding reassigns them
        val primaryView = primaryMemberView
        val secondaryView = secondaryMemberView
        // Worked case: primary A in primaryBlock and secondary B in secondaryBlock. Afterwards A
        // is bound into secondaryBlock as primary and B into primaryBlock as secondary, and both
        // role fields follow. The casts expect both views to already carry a bound Member.
        val primaryMember = primaryView?.tag as Member
        val secondaryMember = secondaryView?.tag as Member
        bindPrimaryMember(secondaryView!!, primaryMember)
        bindSecondaryMember(primaryView!!, secondaryMember)
    }

    private fun switchLayoutMode() {
        // Each press rotates the icon a further 90 degrees.
        findViewById<AppCompatImageView>(ViewIds.ivSwitchLayout).animate()
            .rotationBy(90f).start()
        // layoutMode is assigned only after the chosen branch finishes, so the binds inside still
        // run under the old mode; refreshLayout then resets visibility for the new one.
        layoutMode = if (layoutMode == VideoLayoutMode.PIP) {
            // Entering SPLIT first moves the primary role out of primaryBlock, leaving the
            // secondary member there, and the primary member then goes into the portrait or
            // landscape split view.
            if (primaryMemberView == findViewById<View>(ViewIds.primaryBlock)) {
                swapMembers()
            }
            bindPrimaryMember(
                getSplitSecondaryView(),
                primaryMemberView?.tag as Member
            )
            VideoLayoutMode.SPLIT
        } else {
            // Returning to PIP puts the primary member back into secondaryBlock, the small card,
            // while primaryBlock keeps the secondary member.
            bindPrimaryMember(
                findViewById(ViewIds.secondaryBlock), primaryMemberView?.tag as Member
            )
            VideoLayoutMode.PIP
        }
        refreshLayout()
    }

    /**
     * Recomputes which containers show and their sizes from layoutMode, orientation and
     * viewModel.isSecondaryVisible(). Because it first hides every secondary container, it can be
     * called after any of these change.
     */
    internal fun refreshLayout() {
        // Clear previous layout
        ViewUtils.setVisible(
            false,
            findViewById(ViewIds.secondaryBlockCard),
            findViewById(ViewIds.secondaryBlock),
            findViewById(ViewIds.secondarySplitBlock),
            findViewById(ViewIds.secondarySplitLandscapeBlock)
        )
        val orientation = resources.configuration.orientation
        if (layoutMode == VideoLayoutMode.PIP) {
            ViewUtils.setVisible(
                viewModel.isSecondaryVisible(),
                findViewById(ViewIds.secondaryBlockCard),
                findViewById(ViewIds.secondaryBlock)
            )
            // In PIP the primary block fills the screen and the card overlays it.
            ViewUtils.setHeight(
                findViewById(ViewIds.primaryBlock),
                ScreenUtils.getScreenHeight()
            )
            ViewUtils.setWidth(
                findViewById(ViewIds.primaryBlock),
                ScreenUtils.getScreenWidth()
            )
            val secHeight =
                resources.getDimensionPixelOffset(R.dimen.video_call_secondary_block_height)
            val secWidth =
                resources.getDimensionPixelOffset(R.dimen.video_call_secondary_block_width)
            // In landscape the card's dimensions are exchanged. With, say, a 160 px height
            // resource and a 90 px width resource, the card becomes 90 px high and 160 px wide.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                ViewUtils.setHeight(findViewById(ViewIds.secondaryBlockCard), secHeight)
                ViewUtils.setWidth(findViewById(ViewIds.secondaryBlockCard), secWidth)
            } else {
                ViewUtils.setHeight(findViewById(ViewIds.secondaryBlockCard), secWidth)
                ViewUtils.setWidth(findViewById(ViewIds.secondaryBlockCard), secHeight)
            }
        } else {
            // Portrait SPLIT stacks two halves: on a 1920 px tall screen both blocks get 960 px,
            // and the primary block takes the full 1920 when the secondary is hidden. The split
            // block is sized to half either way, since it is invisible in that case.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                ViewUtils.setVisible(
                    viewModel.isSecondaryVisible(), findViewById(ViewIds.secondarySplitBlock)
                )
                if (viewModel.isSecondaryVisible()) {
                    ViewUtils.setHeight(
                        findViewById(ViewIds.primaryBlock),
                        ScreenUtils.getScreenHeight() / 2
                    )
                } else {
                    ViewUtils.setHeight(
                        findViewById(ViewIds.primaryBlock),
                        ScreenUtils.getScreenHeight()
                    )
                }
                ViewUtils.setWidth(
                    findViewById(ViewIds.primaryBlock),
                    ScreenUtils.getScreenWidth()
                )
                ViewUtils.setHeight(
                    findViewById(ViewIds.secondarySplitBlock),
                    ScreenUtils.getScreenHeight() / 2
                )
                ViewUtils.setWidth(
                    findViewById(ViewIds.secondarySplitBlock),
                    ScreenUtils.getScreenWidth()
                )
            } else {
                // Landscape halves the width instead, placing the blocks side by side at full
                // height.
                ViewUtils.setVisible(
                    viewModel.isSecondaryVisible(),
                    findViewById(ViewIds.secondarySplitLandscapeBlock)
                )
                if (viewModel.isSecondaryVisible()) {
                    ViewUtils.setWidth(
                        findViewById(ViewIds.primaryBlock),
                        ScreenUtils.getScreenWidth() / 2
                    )
                } else {
                    ViewUtils.setWidth(
                        findViewById(ViewIds.primaryBlock),
                        ScreenUtils.getScreenWidth()
                    )
                }
                ViewUtils.setHeight(
                    findViewById(ViewIds.primaryBlock),
                    ScreenUtils.getScreenHeight()
                )
                ViewUtils.setHeight(
                    findViewById(ViewIds.secondarySplitLandscapeBlock),
                    ScreenUtils.getScreenHeight()
                )
                ViewUtils.setWidth(
                    findViewById(ViewIds.secondarySplitLandscapeBlock),
                    ScreenUtils.getScreenWidth() / 2
                )
            }
        }
    }

    private fun getSplitSecondaryView(): View {
        // Any orientation other than portrait, including undefined, picks the landscape split
        // view.
        return if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            findViewById(ViewIds.secondarySplitBlock)
        } else {
            findViewById(ViewIds.secondarySplitLandscapeBlock)
        }
    }

    internal fun endCall() {
        // Leaving is delegated to the view model; the hang-up handler calls this before finish().
        viewModel.leaveRoom()
    }

    override fun onDestroy() {
        // Pairs with the registration in onCreate, which runs on every creation, so each instance
        // unregisters the receiver it registered.
        unregisterReceiver(bluetoothReceiver)
        super.onDestroy()
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        // When the user navigates away, for example with Home, API 26 and above enter system
        // picture-in-picture with a 9:16 portrait window; on older versions nothing is done here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val pictureInPictureParams = PictureInPictureParams.Builder()
                .setAspectRatio(Rational(9, 16))
                .build()
            enterPictureInPictureMode(pictureInPictureParams)
        }
    }

    /**
     * Shows the Bluetooth control on ACL connect and hides it on ACL disconnect. Any other action
     * falls through the when with no change.
     */
    private val bluetoothReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                BluetoothDevice.ACTION_ACL_CONNECTED -> {
                    ViewUtils.setVisible(true, findViewById<AppCompatImageView>(ViewIds.ivBluetooth))
                }
                BluetoothDevice.ACTION_ACL_DISCONNECTED -> {
                    ViewUtils.setVisible(false, findViewById<AppCompatImageView>(ViewIds.ivBluetooth))
                }
            }
        }
    }
}
