/*
 * Three kinds of media: image, video and generic file.
 */
package app.data

enum class MediaType {
    IMAGE,
    VIDEO,
    FILE;
}
