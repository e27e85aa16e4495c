/*
 * Data-class payload holding an optional input type string, compared by value.
 */
package app.ui.celllist

data class MyPayload(val inputType : String?)
