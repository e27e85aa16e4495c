/*
 * Image preview data: thumbnail, message type, compressed file name and aspect ratio.
 */
package com.seltafen.chat.model.local

data class ImagePreview (val thumbnail : String,
                         val messageType: MessageType ,
                         val compressedFileName : String,
                         val aspectRatio : Float)
