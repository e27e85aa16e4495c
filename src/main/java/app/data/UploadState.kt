/*
 * Upload lifecycle states: initialized, uploading, uploaded and failed.
 */
package app.data

enum class UploadState {
    INITIALIZED,
    UPLOADING,
    UPLOADED,
    FAILED
}
