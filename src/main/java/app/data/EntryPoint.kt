/*
 * Lists three entry points: check-in, chat and profile.
 */
package app.data

enum class EntryPoint {
    CHECK_IN,
    CHAT,
    PROFILE
}
