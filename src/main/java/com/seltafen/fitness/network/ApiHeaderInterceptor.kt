/*
 * OkHttp interceptor that adds project, client, OS, timezone and locale headers to requests sent
 * to the two listed API hosts. Requests to any other URL go on unchanged. In both cases the
 * request goes to chain.proceed.
 */
package com.seltafen.fitness.network

import okhttp3.Interceptor
import okhttp3.Response
import java.util.TimeZone

class ApiHeaderInterceptor : Interceptor {
  override fun intercept(chain: Interceptor.Chain): Response {
    val builder = chain.request().newBuilder()
    val url = chain.request().url().url().toString()
    // This is a prefix match on the full URL string, so only HTTPS requests to these two hosts get
    // the headers.
    if (url.startsWith("https://bff.fitness-api.example/") ||
        url.startsWith("https://bff-backup.fitness-api.example/")) {
      builder.header(projectKey, "YOUR_PROJECT_ID")
      builder.header(osNameKey, platform)
      builder.header(clientName, "com.example.client")
      builder.header(clientVersion, "1.1.00")
      builder.header(clientVersionNumber, 1100.toString())
      builder.header(osVersionKey, android.os.Build.VERSION.SDK_INT.toString())
      // Passing false gives the standard-time name, so this value does not change with daylight
      // saving.
      builder.header(
          timezoneKey,
          TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT).toString())
      val current = java.util.Locale.getDefault()
      // Only the language code is sent, without the country.
      builder.header(localeKey, current.getLanguage())
    }
    return chain.proceed(builder.build())
  }
}
