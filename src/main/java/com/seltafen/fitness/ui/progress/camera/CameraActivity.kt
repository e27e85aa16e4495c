/*
 * Runs a three-page photo capture (front, side, back) in which a ViewPager2 of page fragments sits
 * over a live camera preview sized by a CamMeasurement. Each page index matches a PicType value
 * and indexes the base class's getSelectedPictures() (page holds a picture) and
 * getCapturedPictures() (page was passed over) arrays. Shutter results and cropped gallery images
 * both go through onPictureReceived, and updateTabColors then recolours the tabs and switches
 * between capture and review controls. In check-in mode, stored image paths from the intent are
 * loaded instead of captured, paging is locked and only the chosen tab stays visible. Save or a
 * skip on the back page hands off to finishWithImages on an IO coroutine.
 */
package com.seltafen.fitness.ui.progress.camera

import android.content.Intent
import android.graphics.PorterDuff
import android.hardware.Camera
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import app.measurement.model.CamMeasurement
import app.measurement.model.PicType
import app.camera.ui.BaseCameraActivity
import app.data.PhotoSide
import app.util.ContextUtils
import com.seltafen.base.cropper.CropImage
import com.seltafen.base.cropper.CropImageView
import com.seltafen.base.helper.KeyboardHelper
import com.seltafen.base.utils.CountDownTimerHelper
import com.seltafen.fitness.ui.progress.images.body.BodyImagesStateAdapter
import com.pdora.app.R
import kotlinx.android.synthetic.main.activity_camera.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.BufferedInputStream
import java.io.File
import java.util.EnumMap

class CameraActivity : BaseCameraActivity(), View.OnClickListener {
    /**
     * Set only by a "checkInImages" extra; while true, showCaptureControls keeps the Skip button
     * hidden.
     */
    private var isCheckInMode = false
    private val permissionRequestCode = 801
    /**
     * Assigned in setupPreviewLayout and read by addPreviewView and the finish calls; reading it
     * before the first layout pass throws, because it is lateinit.
     */
    private lateinit var sizing: CamMeasurement

    private val permissions = arrayOf(
        cameraPermission,
        readStoragePermission,
        writeStoragePermission
    )

    /**
     * While true, selecting a page loads its stored image instead of showing the capture controls,
     * and the review controls offer Done rather than Next.
     */
    private var isReviewMode = false
    /**
     * Assigned only in check-in mode, from the intent's serialized map, or an empty EnumMap when
     * the extra is not a Map; the page listener reads it only in review mode, so it is never read
     * while uninitialised.
     */
    private lateinit var imagesMap: Map<PhotoSide, String>


    override fun getPictureCallback() = pictureCallback

    /**
     * Resets the current page to its empty state: preview restarted, stored image cleared,
     * fragment redrawn, selection flag dropped. updateTabColors then sees an unselected page and
     * shows the capture controls again.
     */
    private fun discardPicture() {
        startPreview()
        val curIndex = vpCamera.currentItem
        updateImageCollection(null, curIndex)
        pagerAdapter.refreshFragment(curIndex)
        getSelectedPictures()[curIndex] = false
        updateTabColors()
    }

    /**
     * The spinner is shown on the calling thread before the IO coroutine starts, so it is visible
     * while finishWithImages runs.
     */
    private fun onSaveClick() {
        progressBar.visibility = View.VISIBLE
        launch(Dispatchers.IO) {
            finishWithImages(sizing)
        }
    }

    /**
     * The JPEG bytes from android.hardware.Camera go straight to onPictureReceived for the page
     * that is current at callback time.
     */
    private val pictureCallback = Camera.PictureCallback { data, _ ->
        onPictureReceived(data)
    }

    /**
     * Created lazily so the fragment manager and lifecycle are read only after the activity
     * exists.
     */
    private val pagerAdapter by lazy { BodyImagesStateAdapter(supportFragmentManager, lifecycle) }

    /**
     * When the countdown ends it takes the picture and hides the countdown text; captureNow has
     * already disabled the buttons before starting it.
     */
    private val timerHelper by lazy {
        CountDownTimerHelper(tvTimerText, false, onFinishCallBack = {
            capturePicture()
            tvTimerText.visibility = View.GONE
        })
    }

    /**
     * Marks the page as passed over, then advances. goToNextPage keeps the back page where it is,
     * so skipping on the back page goes on to finish with whatever was gathered.
     */
    private fun onSkipClick() {
        val pos = vpCamera.currentItem
        getCapturedPictures()[pos] = true
        goToNextPage()
        if (pos == PicType.BACK_PIC.value) {
            progressBar.visibility = View.VISIBLE
            launch(Dispatchers.IO) {
                finishWithImages(sizing)
            }
        }
    }

    /**
     * Runs on Main in a fixed order: hide the preview and block pages, show the loader, drop the
     * old preview view, switch, wait 30 ms, then open and attach the new camera. After a further
     * 1000 ms wait it reveals the preview and re-enables the pages.
     */
    private fun switchCamera2() {
        launch(Dispatchers.Main) {
            val previewContainer: FrameLayout = cameraFrame
            previewContainer.visibility = View.INVISIBLE
            // Pages are disabled and re-enabled only when the shutter flag is on, matching the
            // state toggleGrid last pushed to the adapter.
            if (isShutterEnabled()) {
                pagerAdapter.setUnclickedEnabled(false, getSelectedPictures())
            }
            changeVisibility(View.VISIBLE, loadingView)
            previewContainer.removeAllViews()
            switchCamera()
            delay(30)
            changeVisibility(View.VISIBLE, progressBar)
            addPreviewView(initCamera())
            delay(1000)
            previewContainer.visibility = View.VISIBLE
            changeVisibility(View.GONE, loadingView, progressBar)
            if (isShutterEnabled()) {
                pagerAdapter.setUnclickedEnabled(true, getSelectedPictures())
            }
        }
    }

    /**
     * Cycles the mode 0 → 3 → 10 → 0. Any other stored value falls to the else branch, which
     * resets it to 0 and turns the icon white.
     */
    private fun cycleTimer() {
        val button: AppCompatImageView = ivTimer
        when (getMode()) {
            0 -> {
                setMode(3)
                button.setColorFilter(
                    ContextUtils.getColorFromRes(this, R.color.marigold),
                    PorterDuff.Mode.SRC_IN
                )
                button.setImageResource(R.drawable.ic_capture_3s)
            }
            3 -> {
                setMode(10)
                button.setColorFilter(
                    ContextUtils.getColorFromRes(this, R.color.marigold),
                    PorterDuff.Mode.SRC_IN
                )
                button.setImageResource(R.drawable.ic_capture_10s)
            }
            else -> {
                setMode(0)
                button.setColorFilter(
                    ContextUtils.getColorFromRes(this, R.color.white), PorterDuff.Mode.SRC_IN
                )
                button.setImageResource(R.drawable.ic_capture_timer_button_off)
            }
        }
    }

    /**
     * Reveals the preview and hides the loader once the camera view is in place, and unlocks the
     * pages for input.
     */
    private fun removeLoader() {
        launch {
            val previewContainer: FrameLayout = cameraFrame
            previewContainer.visibility = View.VISIBLE
            val previewLoader: View = loadingView
            previewLoader.visibility = View.GONE
            pagerAdapter.setUnclickedEnabled(true, getSelectedPictures())
        }
    }

    /**
     * Next appears while pictures remain. Done replaces it on the back page when allPicturesTaken
     * holds, and always in review mode.
     */
    private fun showReviewControls() {
        changeVisibility(View.INVISIBLE, btnCapture)
        changeVisibility(View.VISIBLE, btnRetake)
        changeVisibility(View.GONE, btnGallery)
        changeVisibility(View.GONE, ivTimer, ivFlash, ivSwitchCamera, btnSkip, ivGridToggle)

        ivNext.apply {
            visibility = if (allPicturesTaken() || isReviewMode) View.GONE else View.VISIBLE
        }

        btnDoneCentre.apply {
            visibility = if (allPicturesTaken() || isReviewMode) View.VISIBLE else View.GONE
        }
    }

    /**
     * Skip stays hidden in check-in mode; all other capture tools come back.
     */
    private fun showCaptureControls() {
        changeVisibility(View.VISIBLE, btnGallery, btnCapture, ivTimer, ivFlash, ivSwitchCamera, ivGridToggle)
        changeVisibility(View.GONE, btnRetake, btnDoneCentre, ivNext, tvTimerText)
        btnSkip.visibility = if (isCheckInMode) View.GONE else View.VISIBLE
    }

    /**
     * sizing must be set before addPreviewView, which reads it. Old views are removed first so
     * that calling this again after onStop does not stack a second preview.
     */
    private fun setupPreviewLayout() {
        sizing = getMeasurement()
        cameraFrame.removeAllViews()
        addPreviewView(initCamera())
        (vpCamera.layoutParams as FrameLayout.LayoutParams).apply {
            // The pager gets the same box as the preview (feedWidth × feedHeight at feedX, with
            // the measured top margin), so page overlays line up with the camera image.
            width = sizing.feedWidth
            height = sizing.feedHeight
            leftMargin = sizing.feedX.toInt()
            topMargin = sizing.topMargin
        }
        vpCamera.requestLayout()
    }

    /**
     * Tells a user swipe apart from a programmatic page change, so that updateTabColors can flag a
     * forward swipe.
     */
    private fun setupPageListener() {
        vpCamera.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            var prevState: Int = 0

            // Set while the pager settles after a drag
            var isPageSettling = false
            // The page selected before the current one, passed to updateTabColors so that a
            // forward swipe can mark the page it left.
            var lastSelPage = 0

            // onPageSelected fires during settling, so isPageSettling is true here for a swipe and
            // false for tab taps or goToNextPage, which go straight from idle to settling.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                if (!isReviewMode) {
                    updateTabColors(isPageSettling, lastSelPage, true)
                    lastSelPage = position

                } else {
                    // Each branch runs only when the map has a path for that side. The file bytes
                    // are loaded into the view model, the page is marked selected and the review
                    // controls are shown.
                    when (position) {
                        PicType.FRONT_PIC.value -> {
                            imagesMap[PhotoSide.FRONT]?.let {
                                viewModel.setPicture(File(it).readBytes(), position)
                                getSelectedPictures()[position] = true
                                setButtonsClickable(true)
                                highlightTab(position)
                                applyControlState(enabled = true, isTabSettling = false)
                            }
                        }


                        PicType.SIDE_PIC.value -> {
                            imagesMap[PhotoSide.SIDE]?.let {
                                viewModel.setPicture(File(it).readBytes(), position)
                                getSelectedPictures()[position] = true
                                setButtonsClickable(true)
                                highlightTab(position)
                                applyControlState(enabled = true, isTabSettling = false)
                            }
                        }

                        PicType.BACK_PIC.value -> {
                            imagesMap[PhotoSide.BACK]?.let {
                                getSelectedPictures()[position] = true
                                setButtonsClickable(true)
                                highlightTab(position)
                                applyControlState(enabled = true, isTabSettling = false)
                                viewModel.setPicture(File(it).readBytes(), position)
                            }
                        }
                    }
                }
            }

            // Any drag restarts the preview, so a stopped review frame does not stay behind while
            // swiping.
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                    startPreview()
                }

                // Only a drag followed by settling sets the flag, and it is cleared on the next
                // settle-to-idle. For example, dragging then releasing gives DRAGGING→SETTLING
                // (true), then SETTLING→IDLE (false).
                if (prevState == ViewPager2.SCROLL_STATE_DRAGGING && state == ViewPager2.SCROLL_STATE_SETTLING) {
                    isPageSettling = true
                } else if (prevState == ViewPager2.SCROLL_STATE_SETTLING && state == ViewPager2.SCROLL_STATE_IDLE) {
                    isPageSettling = false
                }
                prevState = state
            }
        })
    }

    /**
     * Adds the preview only when initCamera reported an open camera and the base class returns a
     * view, placing it at the horizontal offset feedX.
     */
    private fun addPreviewView(isOpen: Boolean) {
        if (isOpen) {
            val params = FrameLayout.LayoutParams(sizing.feedWidth, sizing.feedHeight)
            getPreviewView()?.let {
                it.x = sizing.feedX
                it.layoutParams = params
                cameraFrame.addView(it)
            }
        }
    }

    /**
     * Binds the timer to this lifecycle and registers the page listener before the first tab
     * refresh.
     */
    private fun initPager() {
        vpCamera.adapter = pagerAdapter
        timerHelper.bindLifecycle(this)
        setupPageListener()
        updateTabColors()
    }

    /**
     * Tab taps animate to the chosen page, which goes through onPageSelected like a swipe but
     * without the settling flag.
     */
    override fun onClick(v: View?) {
        when (v) {
            tvFront -> {
                vpCamera.setCurrentItem(
                    PicType.FRONT_PIC.value, true
                )
            }
            tvSide -> {
                vpCamera.setCurrentItem(
                    PicType.SIDE_PIC.value, true
                )
            }
            tvBack -> {
                vpCamera.setCurrentItem(
                    PicType.BACK_PIC.value, true
                )
            }
            ivNext -> {
                goToNextPage()
            }
            btnDoneCentre -> {
                onSaveClick()
            }
            btnRetake -> {
                discardPicture()
            }
            closeBtn -> onBackPressed()
            btnCapture -> captureNow()
            ivSwitchCamera -> switchCamera2()
            ivTimer -> cycleTimer()
            ivFlash -> updateFlashIcon()
            ivGridToggle -> toggleGrid()
            btnSkip -> onSkipClick()
            btnGallery -> launchCropper()
        }
    }

    /**
     * getMode() is handed to the timer as-is; only non-zero modes reach here, from captureNow.
     */
    private fun startTimer() {
        tvTimerText.visibility = View.VISIBLE
        timerHelper.startTimer(getMode())
    }


    /**
     * enabled means the page already holds a picture. The second flag restarts the preview before
     * the capture controls are shown again. Callers pass isTabClicked into it, so arrival through
     * the page listener restarts the preview.
     */
    private fun applyControlState(enabled: Boolean, isTabSettling: Boolean) {
        if (enabled) {
            showReviewControls()
        } else {
            if (isTabSettling) {
                startPreview()
            }
            showCaptureControls()
        }
    }

    /**
     * Runs posted from onCreate. In check-in mode it loads the stored paths, jumps to "index"
     * (front by default), disables swiping and shows only that tab.
     */
    private fun readIntentExtras() {
        if (intent.hasExtra("identifier")) {
            setImageFileName(intent.getStringExtra("identifier") ?: "")
        }
        if (intent.hasExtra("checkInImages")) {
            isCheckInMode = true
            isReviewMode = true
            imagesMap =
                intent.getSerializableExtra("checkInImages") as? Map<PhotoSide, String>
                    ?: EnumMap(
                        PhotoSide::class.java
                    )
            // Set without animation, so the settling flag stays false for this move.
            val pos = intent.getIntExtra("index", PicType.FRONT_PIC.value)
            vpCamera.currentItem = pos
            vpCamera.isUserInputEnabled = false
            btnDoneCentre.visibility = View.GONE
            highlightTab(pos)
            if (intent.hasExtra("checkInEditData")) {
                btnSkip.visibility = View.GONE
            }
            updateTabColors()
        }
        if (intent.hasExtra("gender")) {
            pagerAdapter.setGender(intent.getStringExtra("gender"))
        }
    }

    /**
     * Current tab is marigold, tabs with a picture are white, the rest white at 30% alpha.
     * Controls follow the current page's selected flag.
     */
    private fun updateTabColors(
        isTabSettling: Boolean = false, lastSelPage: Int = 0, isTabClicked: Boolean = false
    ) {
        val pos = vpCamera.currentItem
        val frontSet = getSelectedPictures()[PicType.FRONT_PIC.value]
        val sideSet = getSelectedPictures()[PicType.SIDE_PIC.value]
        val backSet = getSelectedPictures()[PicType.BACK_PIC.value]
        tvFront.setTextColor(
            when {
                pos == PicType.FRONT_PIC.value -> ContextUtils.getColorFromRes(
                    this,
                    R.color.marigold
                )
                frontSet -> ContextUtils.getColorFromRes(this, R.color.white)
                else -> ContextUtils.getColorFromRes(this, R.color.white_30alpha)
            }
        )
        tvSide.setTextColor(
            when {
                pos == PicType.SIDE_PIC.value -> ContextUtils.getColorFromRes(
                    this,
                    R.color.marigold
                )
                sideSet -> ContextUtils.getColorFromRes(this, R.color.white)
                else -> ContextUtils.getColorFromRes(this, R.color.white_30alpha)
            }
        )
        tvBack.setTextColor(
            when {
                pos == PicType.BACK_PIC.value -> ContextUtils.getColorFromRes(this, R.color.marigold)
                backSet -> ContextUtils.getColorFromRes(this, R.color.white)
                else -> ContextUtils.getColorFromRes(this, R.color.white_30alpha)
            }
        )
        applyControlState(getSelectedPictures()[pos], isTabClicked)
        // Only a forward swipe marks the page left behind; it counts as passed over when it has no
        // picture. Example: swipe 0→1 with no front picture gives captured[0] = true. Swiping 1→0
        // changes nothing.
        if (isTabSettling) {
            if (lastSelPage < pos) {
                getCapturedPictures()[lastSelPage] = !getSelectedPictures()[lastSelPage]
            }
        }
    }


    /**
     * Hides the other two tabs so only the active one shows; any position outside the three
     * PicType values changes nothing.
     */
    private fun highlightTab(position: Int) {
        if (position == PicType.FRONT_PIC.value) {
            tvBack.visibility = View.GONE
            tvSide.visibility = View.GONE
            tvFront.setTextColor(
                ContextUtils.getColorFromRes(
                    this, R.color.marigold
                )
            )
        } else if (position == PicType.SIDE_PIC.value) {
            tvBack.visibility = View.GONE
            tvFront.visibility = View.GONE
            tvSide.setTextColor(
                ContextUtils.getColorFromRes(
                    this, R.color.marigold
                )
            )
        } else if (position == PicType.BACK_PIC.value) {
            tvFront.visibility = View.GONE
            tvSide.visibility = View.GONE
            tvBack.setTextColor(
                ContextUtils.getColorFromRes(
                    this, R.color.marigold
                )
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A limit of 3 keeps all three page fragments alive while paging.
        vpCamera.offscreenPageLimit = 3
        listOf(tvFront, tvSide, tvBack, ivNext, btnDoneCentre, btnRetake, closeBtn, btnCapture, ivSwitchCamera, ivTimer,
            ivFlash, ivGridToggle, btnSkip, btnGallery).forEach { it.setOnClickListener(this) }
        initPager()
        // Posted so that currentItem and tab visibility are applied after the pager is attached,
        // and after initPager's first colour pass, which they override.
        vpCamera.post { readIntentExtras() }
        askPermissions(this, permissions, permissionRequestCode)
        KeyboardHelper.hideKeyboard(this)
    }

    /**
     * When permission arrives after onStart's layout pass, this repeats the preview setup and
     * reveals it. A refusal only shows a toast, and the loader stays up.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == permissionRequestCode) {
            if (hasPermissions(this, permissions)) {
                setupPreviewLayout()
                removeLoader()
            } else {
                ContextUtils.showLongToast(this@CameraActivity, getString(R.string.please_grant_permissions))
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The listener removes itself on its first call, so setup runs once per onStart, at a
        // point where cameraFrame has been laid out.
        cameraFrame.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                cameraFrame.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // The frame stays invisible until removeLoader, which is reached here only when
                // permissions are already granted.
                cameraFrame.visibility = View.INVISIBLE
                setupPreviewLayout()
                if (hasPermissions(this@CameraActivity, permissions)) removeLoader()
            }
        })
    }

    /**
     * Detaches the preview view; onStart's next layout pass rebuilds it through
     * setupPreviewLayout.
     */
    override fun onStop() {
        super.onStop()
        cameraFrame.removeView(getPreviewView())
    }

    /**
     * Chooses between Next and Done in showReviewControls; on any page but back it returns false.
     */
    private fun allPicturesTaken(): Boolean {
        if (vpCamera.currentItem == PicType.BACK_PIC.value) {
            return getSelectedPictures().any { it }
        }
        return false
    }

    /**
     * Buttons are disabled until onPictureReceived re-enables them; mode 0 shoots at once and any
     * other mode runs the countdown first.
     */
    private fun captureNow() {
        try {
            setButtonsClickable(false)
            if (getMode() == 0) {
                capturePicture()
            } else {
                startTimer()
            }
        } catch (ex: Exception) {
            // On any exception thrown while starting the capture, the buttons are unlocked again
            // so the screen does not stay frozen.
            setButtonsClickable(true)
            ContextUtils.showShortToast(this, getString(R.string.toast_update_failure))
        }
    }

    private fun updateFlashIcon() {
        val button: AppCompatImageView = ivFlash
        val enabled = toggleFlash()
        button.setImageResource(if (enabled) R.drawable.ic_flash_button_on else R.drawable.ic_flash_button_off)
    }

    /**
     * Opens the cropper with the camera option off and a fixed 2:3 frame at a requested 3000 ×
     * 4000. Its result comes back in onActivityResult.
     */
    private fun launchCropper() {
        CropImage.activity().apply {
            setGuidelines(CropImageView.Guidelines.OFF)
            setShowProgressBar(false)
            setShowCoverView(false)
            setUseCameraIntent(false)
            setAspectRatio(2, 3)
            setFixAspectRatio(true)
            setRequestedSize(3000, 4000)
            start(this@CameraActivity)
        }
    }

    /**
     * Flips the base class's shutter flag, swaps the grid icon to match and pushes the new state
     * to every page through the adapter.
     */
    private fun toggleGrid() {
        setShutterEnabled(!isShutterEnabled())
        ivGridToggle.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                if (isShutterEnabled()) R.drawable.ic_grid_on else R.drawable.ic_grid_off
            )
        )
        pagerAdapter.setUnclickedEnabled(isShutterEnabled(), getSelectedPictures())
    }

    /**
     * Shared by the shutter and the cropper; the crop flag is passed on to updateImageCollection.
     * The preview stops so the page shows its picture, and the selected flag drives the Done/Next
     * choice in updateTabColors.
     */
    private fun onPictureReceived(data: ByteArray, isFromCropAction: Boolean = false) {
        val pos = vpCamera.currentItem
        showReviewControls()
        stopPreview()
        updateImageCollection(data, pos, isFromCropAction)
        getSelectedPictures()[pos] = true
        setButtonsClickable(true)
        updateTabColors()
    }

    /**
     * Front goes to side; side and back both go to back, which is what lets onSkipClick treat a
     * skip on back as the end.
     */
    private fun goToNextPage() = vpCamera.setCurrentItem(
        if (vpCamera.currentItem == PicType.FRONT_PIC.value
        ) PicType.SIDE_PIC.value else PicType.BACK_PIC.value, true
    )


    /**
     * Public. Gallery, grid and tab views are not in this list and stay clickable throughout.
     */
    fun setButtonsClickable(clickable: Boolean) {
        btnCapture.isClickable = clickable
        btnRetake.isClickable = clickable
        ivTimer.isClickable = clickable
        ivFlash.isClickable = clickable
        ivSwitchCamera.isClickable = clickable
        ivNext.isClickable = clickable
        btnDoneCentre.isClickable = clickable
        btnSkip.isClickable = clickable
    }

    /**
     * For a successful crop, the cropped file is read fully into a byte array and treated like a
     * shutter result for the current page.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            val result = CropImage.getActivityResult(data)
            if (resultCode == RESULT_OK) {
                val resultUri = result?.uri
                val file = File(resultUri?.path)
                val size = file.length().toInt()

                val bytes = ByteArray(size)
                val buf = BufferedInputStream(file.inputStream())
                buf.read(bytes, 0, bytes.size)
                buf.close()

                onPictureReceived(bytes, true)
            } else if (resultCode == 204) {
                result?.error
            }
        }
    }

    override fun getLayoutRes(): Int = R.layout.activity_camera
    override fun statusBarColor(): Int = R.color.black
    override fun navigationBarColor(): Int = R.color.black
}
