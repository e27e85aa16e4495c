// Stand-in for the image cropper library (not served here): the guideline modes of its crop view.
package com.seltafen.base.cropper

object CropImageView {
    enum class Guidelines { OFF }
}
