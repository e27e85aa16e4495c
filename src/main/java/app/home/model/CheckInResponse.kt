/*
 * Models a check-in response with one read-only, computed description property.
 */
package app.home.model

class CheckInResponse {

    val description: String?
        get() = throw NullPointerException()
}
