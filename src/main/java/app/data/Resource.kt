package app.data

import com.seltafen.base.exception.RequestException

/**
 * Result of a load: Success carries the data, Failure the exception (none when the load gave no
 * data). Resource(data) and Resource(error) build the matching one.
 */
sealed class Resource<out T>(
    open val data: T?,
    val error: Exception?
) {

    val isSuccessful: Boolean
        get() = data != null && error == null

    class Success<out T>(override val data: T) : Resource<T>(data, null)

    class Failure(error: Exception?) : Resource<Nothing>(null, error) {
        val message: String
            get() = error?.localizedMessage ?: ""

        // HTTP status of a failed REST call, null for other failures.
        val code: Int?
            get() = (error as? RequestException)?.statusCode
    }

    companion object {
        operator fun <T> invoke(data: T?): Resource<T> = if (data != null) Success(data) else Failure(null)

        operator fun <T> invoke(error: Exception): Resource<T> = Failure(error)
    }
}
