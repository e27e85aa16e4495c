/*
 * Holds a video player config that Moshi parses from nested JSON, going from request to files to a
 * progressive list of renditions, each with a size, frame rate, MIME type and URL. getPlayableLink
 * walks that chain down to a single URL.
 */
package com.seltafen.fitbud.data.vimeo

import com.squareup.moshi.Json

import app.sync.model.FirestoreModel

import org.json.JSONObject

class VimeoConfig(@field:Json(name = "request") val request: Request?) : FirestoreModel {
    class Request(@field:Json(name = "files") val files: Files?) {
        class Files(@field:Json(name = "progressive") val progressives: List<Progressive>?) {
            class Progressive(
                @field:Json(name = "profile") val profile: Int?,
                @field:Json(name = "width") val width: Int?,
                @field:Json(name = "mime") val mime: String?,
                @field:Json(name = "fps") val fps: Int?,
                @field:Json(name = "url") val url: String?,
                @field:Json(name = "cdn") val cdn: String?,
                @field:Json(name = "quality") val quality: String?,
                @field:Json(name = "origin") val origin: String?,
                @field:Json(name = "height") val height: Int?
            )
        }
    }

    fun getId(): String = TODO("Not yet implemented")

    fun getPlayableLink(): String? {
        // Takes the url of the first progressive entry without comparing quality or size; a null
        // at any level, or an empty list through getOrNull(0), yields null.
        return request?.files?.progressives?.getOrNull(0)?.url
    }

    // fetched from the player config endpoint, not stored in Firestore
    override val remotePath: String get() = ""

    /**
     * Returns this same object as its data form, so no field mapping happens here.
     */
    override fun toDataObject(): Any = this

    fun toHashMap(): HashMap<String, Any> = TODO("Not yet implemented")

    fun toJSON(): JSONObject = TODO("Not yet implemented")
}
