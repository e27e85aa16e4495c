package app.data

class Resource<T> private constructor(
    private val data: T?,
    private val error: Exception?
) {

    constructor(data: T?) : this(data, null)

    constructor(error: Exception) : this(null, error)

    fun getData(): T? {
        if (error != null) {
            throw IllegalStateException("error is not null. Call isSuccessful() first.")
        }
        return data
    }

    fun getError(): Exception? {
        if (data != null) {
            throw IllegalStateException("data is not null. Call isSuccessful() first.")
        }
        return error
    }

    fun isSuccessful(): Boolean {
        return data != null && error == null
    }

}
