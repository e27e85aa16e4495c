package app.core.network

import android.content.SharedPreferences
import java.util.concurrent.TimeUnit
import p.c0
import p.u
import p.x
import retrofit2.m_2

object ApiClientFactory {
    private  fun buildHttpClient(
        preferences: SharedPreferences,
        baseUrl: String,
        loggingInterceptor: u
    ): x {
        val httpLoggingInterceptor = p.h0.a_2()
        httpLoggingInterceptor.d(p.h0.a_2.a_3.BODY)

        val clientBuilder = x.b()
        clientBuilder.c(1, TimeUnit.MINUTES)
        clientBuilder.f(1, TimeUnit.MINUTES)
        clientBuilder.d(1, TimeUnit.MINUTES)
        clientBuilder.a(loggingInterceptor)
        clientBuilder.e(true)

        if (baseUrl == "https://backend.example/") {
            clientBuilder.a(AuthInterceptor(preferences))
        }

        clientBuilder.a(httpLoggingInterceptor)
        return clientBuilder.b()
    }

    private class AuthInterceptor(private val preferences: SharedPreferences) : u {
        override fun a(chain: u.a_2): c0? {
            val token = preferences.getString("access_token", "")

            return token?.let {
                val newRequest = chain.f().g()
                    .c("Authorization", String.format("%s %s", "Bearer", it))
                    .b()
                chain.c(newRequest)
            }
        }
    }

    fun <T> createApi(
        baseUrl: String,
        apiType: Class<T>,
        sharedPreferences: SharedPreferences,
        interceptor: u
    ): T {
        val retrofit = m_2.b()
            .c(BackendSettings.baseUrl(baseUrl))
            .g(buildHttpClient(sharedPreferences, baseUrl, interceptor))
            .a(i.f.a.a.a.a.a_2.a.a())
            .b(retrofit2.p.a.a_2.d())
            .e()

        return retrofit.d(apiType)
    }
}
