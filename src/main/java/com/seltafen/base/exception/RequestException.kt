/*
 * Exception pairing a status code with named errors; its localized message joins every error
 * value.
 */
package com.seltafen.base.exception

open class RequestException(val statusCode: Int, val errorMap: Map<String, String>) : Exception() {
    private val errorMessage: String = errorMap.values.joinToString()

    override fun getLocalizedMessage(): String {
        return errorMessage
    }

}
