/*
 * Wraps a single nullable title that defaults to an empty string.
 */
package app.data.model

data class TitleModel(val title:String?="")
