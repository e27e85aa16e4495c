package app.core.base.network

/**
 * Outcome of a REST call: the body and status code of a 2xx response, or the exception that
 * stands for the failure (a RequestException for an error response).
 */
sealed class ApiResult<out T> {
    data class ApiSuccess<out T>(val data: T?, val code: Int) : ApiResult<T>()

    data class ApiError(val exception: Exception) : ApiResult<Nothing>()
}
