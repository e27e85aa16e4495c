package app.model

/** The title a tile list's header shows. */
data class ModelResponse(val title: String? = null)

fun ModelResponse?.wrapNullToString(): String = this?.title ?: ""
