/*
 * Declares an empty interface with no members or behavior.
 */
package app.camera.marker

interface PhotoCaptureMarker {

}
