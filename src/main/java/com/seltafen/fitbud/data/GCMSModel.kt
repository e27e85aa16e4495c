/*
 * Holds client and device details as Firestore fields whose hyphenated keys map onto
 * underscore-named Kotlin properties through PropertyName.
 */
package com.seltafen.fitbud.data

import com.google.firebase.firestore.PropertyName

import java.io.Serializable

/**
 * No parameter has a default, so all five values must be given at construction; Serializable lets
 * instances go through Java serialization.
 */
data class GCMSModel(
        @get:PropertyName("x-client-version") @set:PropertyName("x-client-version") var x_client_version: String,
        @get:PropertyName("x-client-version-number") @set:PropertyName("x-client-version-number") var x_client_version_number: Int,
        @get:PropertyName("x-os-version") @set:PropertyName("x-os-version") var x_os_version: String,
        @get:PropertyName("x-device-name") @set:PropertyName("x-device-name") var x_device_name: String,
        @get:PropertyName("x-device-model") @set:PropertyName("x-device-model") var x_device_model: String
) : Serializable
