/*
 * Lists three media kinds, each paired with a lowercase string value.
 */
package app.model

enum class MediaType(val value: String) {
    IMAGE("image"), VIDEO("video"), LINK("link")
}
