/*
 * The two profile tabs, profile and tags, in declaration order.
 */
package app.profile.model2

enum class ProfileTab {
    PROFILE,
    TAGS
}
