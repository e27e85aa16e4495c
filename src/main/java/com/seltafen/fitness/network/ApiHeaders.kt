/*
 * Top-level header names and the platform value that ApiHeaderInterceptor sets on matching
 * requests.
 */
package com.seltafen.fitness.network

// header keys
val projectKey = "fb-project"
val clientName = "x-client-name"
val clientVersion = "x-client-version"
val clientVersionNumber = "x-client-version-number"

// values
val platform: String = "android"

// header keys
val osNameKey = "x-os-name"
val osVersionKey = "x-os-version"
val timezoneKey = "timezone"
val localeKey = "locale"
