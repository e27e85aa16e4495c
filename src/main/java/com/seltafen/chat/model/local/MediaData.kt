/*
 * Holds an image's aspect, completion flag, identifier and image data; every parameter has a
 * default value.
 */
package com.seltafen.chat.model.local

data class MediaData(var aspect: Float = 0f,
                     var completed: Boolean = false,
                     var identifier: String = "",
                     val imageData: String = "")
