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
      b.c(projectKey, "YOUR_PROJECT_ID")
      b.c(osNameKey, platform)
      b.c(clientName, "com.example.client")
      b.c(clientVersion, "1.1.00")
      b.c(clientVersionNumber, 1100.toString())
      b.c(osVersionKey, android.os.Build.VERSION.SDK_INT.toString())
      b.c(
          timezoneKey,
          TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT).toString())
      val current = java.util.Locale.getDefault()
      b.c(localeKey, current.getLanguage())
    }
    return chain.proceed(b.build())
  }
}
