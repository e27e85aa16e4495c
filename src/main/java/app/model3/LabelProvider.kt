/*
 * Declares a stateless getLabel() that takes no arguments and reads no fields.
 */
package app.model3

class LabelProvider {
    fun getLabel(): String {
        throw NullPointerException()
    }
}
