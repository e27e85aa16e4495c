/*
 * Holds client_secret, which is nullable, so a JSON null decodes to null.
 */
package com.seltafen.fitbud.model.payment

import androidx.annotation.Keep
import com.squareup.moshi.Json

@Keep
data class ClientSecretData(
        @Json(name = "client_secret") val clientSecret: String?,
)
