package com.seltafen.fitness.network

import okhttp3.Interceptor
import okhttp3.Response
import java.util.TimeZone

class ApiHeaderInterceptor : Interceptor {
  override fun intercept(chain: Interceptor.Chain): Response {
    val b = chain.request().newBuilder()
    val url = chain.request().url().url().toString()
    if (url.startsWith("https://bff.fitness-api.example/") ||
        url.startsWith("https://bff-backup.fitness-api.example/")) {
      b.header(projectKey, "YOUR_PROJECT_ID")
      b.header(osNameKey, platform)
      b.header(clientName, "com.example.client")
      b.header(clientVersion, "1.1.00")
      b.header(clientVersionNumber, 1100.toString())
      b.header(osVersionKey, android.os.Build.VERSION.SDK_INT.toString())
      b.header(
          timezoneKey,
          TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT).toString())
      val current = java.util.Locale.getDefault()
      b.header(localeKey, current.getLanguage())
    }
    return chain.proceed(b.build())
  }
}
