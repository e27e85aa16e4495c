/*
 * Holds the captured photo bytes for the front, side and back pictures in three LiveData streams,
 * which are exposed only as read-only LiveData, and keeps one completion flag per picture. It also
 * works out the camera frame geometry from the screen size, minus the action bar and navigation
 * bar heights. The init block resolves the action bar height first. photoSize is lazy, so it reads
 * that height only on first access, after construction has finished.
 */
package app.progress.viewmodel

import android.app.Application
import android.util.TypedValue
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.viewmodel.BaseViewModel
import app.measurement.model.CamMeasurement
import app.measurement.model.PicType
import app.progress.R
import kotlin.math.roundToInt

class PhotoCaptureViewModel(val app: Application) : BaseViewModel(app) {

    /**
     * Each stream is made by its factory object only when first used, whether by setPicture or by
     * a getter.
     */
    private val frontPicSource: MutableLiveData<ByteArray> by lazy(FrontPicLiveDataFactory)
    private val sidePicSource: MutableLiveData<ByteArray> by lazy(SidePicLiveDataFactory)
    private val backPicSource: MutableLiveData<ByteArray> by lazy(BackPicLiveDataFactory)

    /**
     * Stays 0 when the theme cannot resolve actionBarSize, so photoSize then subtracts only the
     * navigation bar height.
     */
    private var actionBarHeight: Int = 0

    /**
     * The list is indexed directly by the PicType value, so slot 0, 1 and 2 line up with the order
     * of the three branches in setPicture.
     */
    val picCompleted = mutableListOf(false, false, false)
    // these values must be in sort with PicType class
    fun setPicture(data: ByteArray?, picTypeValue: Int, complete: Boolean? = null) {
        when {
            picTypeValue == PicType.FRONT_PIC.value -> frontPicSource.postValue(data)
            picTypeValue == PicType.SIDE_PIC.value -> sidePicSource.postValue(data)
            picTypeValue == PicType.BACK_PIC.value -> backPicSource.postValue(data)
        }
        complete?.let { picCompleted[picTypeValue] = complete }
    }

    init {
        val tv = TypedValue()
        if (app.theme.resolveAttribute(android.R.attr.actionBarSize, tv, true))
            actionBarHeight =
                TypedValue.complexToDimensionPixelSize(tv.data, app.resources.displayMetrics)
    }

    // Camera frame sizes derived from the usable screen area
    val photoSize: CamMeasurement by lazy {
        val screenWidth = app.resources.displayMetrics.widthPixels
        val screenHeight =
            app.resources.displayMetrics.heightPixels
                .minus(actionBarHeight)
                .minus(app.resources.getDimensionPixelSize(R.dimen.navigation_bar_height))
        val photoHeight: Int
        val photoWidth: Int
        val previewWidth: Int
        val left: Float
        val top: Float

        // Example: at 1080x1920 with a 144 action bar and a 96 navigation bar, screenHeight is
        // 1680 and windowRatio is about 0.643.
        val windowRatio = screenWidth.toFloat() / screenHeight.toFloat()
        val photoSizeWithoutCropRatio = 0.75f
        val photoRatio = 0.6666667f // 2:3

        // Exact float equality, so this branch runs only when the ratios match bit for bit.
        if (photoRatio == windowRatio) {
            photoWidth = (screenHeight * photoSizeWithoutCropRatio).roundToInt()
            top = (screenWidth - photoWidth) / 2.toFloat()
            previewWidth = screenWidth
            photoHeight = screenHeight
            left = 0f
        } else {
            // Example: at 1200x1680 the ratio is 0.714, so photoHeight is 1800, photoWidth is
            // 1350, top is -75 and left is 0.
            if (windowRatio > photoRatio) {
                photoHeight = (screenWidth.toFloat() / photoRatio).roundToInt()
                photoWidth = (photoHeight * photoSizeWithoutCropRatio).roundToInt()
                top = (screenWidth - photoWidth) / 2.toFloat()
                previewWidth = screenWidth
                left = 0f
            } else {
                // For the 1080x1680 case: previewWidth is 1120, photoWidth is 1260, top is -90 and
                // left is -20, which centres the wider preview horizontally.
                previewWidth = (photoRatio * screenHeight.toFloat()).roundToInt()
                photoWidth = (screenHeight * photoSizeWithoutCropRatio).roundToInt()
                top = (screenWidth - photoWidth) / 2.toFloat()
                photoHeight = screenHeight
                left = (screenWidth - previewWidth) / 2.toFloat()
            }
        }
        CamMeasurement(
            screenWidth,
            screenHeight,
            photoRatio,
            photoSizeWithoutCropRatio,
            photoWidth,
            photoHeight,
            previewWidth,
            photoHeight,
            left,
            top,
            actionBarHeight
        )
    }


    fun getBackPicLiveData(): LiveData<ByteArray> = backPicSource
    fun getFrontPicLiveData(): LiveData<ByteArray> = frontPicSource
    fun getSidePicLiveData(): LiveData<ByteArray> = sidePicSource

    /**
     * Each object is a plain function value passed to lazy as its initializer, and each one
     * returns a new empty MutableLiveData.
     */
    private object FrontPicLiveDataFactory : () -> MutableLiveData<ByteArray> {
        override fun invoke(): MutableLiveData<ByteArray> = MutableLiveData<ByteArray>()
    }

    private object BackPicLiveDataFactory : () -> MutableLiveData<ByteArray> {
        override fun invoke(): MutableLiveData<ByteArray> = MutableLiveData<ByteArray>()
    }

    private object SidePicLiveDataFactory : () -> MutableLiveData<ByteArray> {
        override fun invoke(): MutableLiveData<ByteArray> = MutableLiveData<ByteArray>()
    }
}
