package app.core.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.core.base.network.ApiResult
import app.data.Resource
import com.seltafen.base.exception.RequestException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import org.json.JSONObject
import retrofit2.Response
import kotlin.coroutines.CoroutineContext

/**
 * Base of the app's view models: a coroutine scope that ends with the view model, REST calls
 * turned into ApiResult, and failures turned into failed Resources.
 */
open class BaseViewModel(app: Application) : AndroidViewModel(app), CoroutineScope {

    override val coroutineContext: CoroutineContext
        get() = viewModelScope.coroutineContext

    /**
     * Awaits the call. A 2xx response gives ApiSuccess; any other gives ApiError with a
     * RequestException holding the code and the error body's "message" (or the HTTP message);
     * a thrown exception gives ApiError with that exception.
     */
    suspend fun <T> safeApiCall(call: Deferred<Response<T>>): ApiResult<T> = try {
        val response = call.await()
        if (response.isSuccessful) {
            ApiResult.ApiSuccess(response.body(), response.code())
        } else {
            val body = response.errorBody()?.string()
            val message = try {
                JSONObject(body ?: "").optString("message")
            } catch (e: Exception) {
                ""
            }
            ApiResult.ApiError(RequestException(response.code(), mapOf("" to message.ifEmpty { response.message() })))
        }
    } catch (e: Exception) {
        ApiResult.ApiError(e)
    }

    fun <T> toFailureDataState(error: Exception?): Resource<T> = Resource.Failure(error)

    fun <T> toFailureDataState(result: ApiResult.ApiError): Resource<T> = Resource.Failure(result.exception)

    @JvmName("exceptionToFailureDataState")
    fun <T> Exception?.toFailureDataState(): Resource<T> = Resource.Failure(this)

    @JvmName("apiErrorToFailureDataState")
    fun <T> ApiResult.ApiError.toFailureDataState(): Resource<T> = Resource.Failure(exception)
}
