/*
 * Callback contract that hands implementers an EnumMap from PhotoSide to String whenever options
 * change.
 */
package app.listener

import app.data.PhotoSide
import java.util.EnumMap

interface OnBoardingCheckinListener {
    fun onCheckinImagesUpdated(options: EnumMap<PhotoSide, String?>)
}
