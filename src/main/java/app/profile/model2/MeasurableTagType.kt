/*
 * Two categories, measurables and tags, told apart by their declaration order.
 */
package app.profile.model2

enum class MeasurableTagType{
    MEASUREABLES,
    TAGS
}
