/*
 * Builds Retrofit service instances for a given base URL, each backed by its own newly built
 * OkHttp client with one-minute timeouts and retry on connection failure. The client runs the
 * caller's interceptor first. For the backend URL only, a bearer-token interceptor reading the
 * stored access token comes next. OkHttp's basic logger runs last. Bodies are converted by one
 * shared Moshi instance, whose custom factory picks the Kotlin reflection adapter only for models
 * annotated on constructor parameters. Retrofit callbacks are delivered on the main thread.
 */
package app.core.network

import android.content.SharedPreferences
import com.squareup.moshi.Json
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit
import okhttp3.Response
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit

object ApiClientFactory {
    private  fun buildHttpClient(
        preferences: SharedPreferences,
        baseUrl: String,
        loggingInterceptor: Interceptor
    ): OkHttpClient {
        val httpLoggingInterceptor = okhttp3.logging.HttpLoggingInterceptor()
        httpLoggingInterceptor.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.BASIC)

        val clientBuilder = OkHttpClient.Builder()
        clientBuilder.connectTimeout(1, TimeUnit.MINUTES)
        clientBuilder.writeTimeout(1, TimeUnit.MINUTES)
        clientBuilder.readTimeout(1, TimeUnit.MINUTES)
        clientBuilder.addInterceptor(loggingInterceptor)
        clientBuilder.retryOnConnectionFailure(true)

        // This is an exact string match, so a base URL that differs even by a missing trailing
        // slash gets no Authorization header.
        if (baseUrl == "https://backend.example/") {
            clientBuilder.addInterceptor(AuthInterceptor(preferences))
        }

        // It is added after the auth interceptor, so it sees requests that already carry the
        // Authorization header.
        clientBuilder.addInterceptor(httpLoggingInterceptor)
        return clientBuilder.build()
    }

    private class AuthInterceptor(private val preferences: SharedPreferences) : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response? {
            val token = preferences.getString("access_token", "")

            return token?.let {
                val newRequest = chain.request().newBuilder()
                    .header("Authorization", String.format("%s %s", "Bearer", it))
                    .build()
                chain.proceed(newRequest)
            }
        }
    }

    // Models that name their JSON keys with @Json on constructor parameters are read by Moshi's
    // Kotlin adapter; the others (@field:Json or no names) by Moshi's own field reading.
    private val moshi = Moshi.Builder().add(object : JsonAdapter.Factory {
        private val kotlinAdapters = KotlinJsonAdapterFactory()
        // The raw type is checked, so List<Foo> is judged by List's constructors, not Foo's.
        // Returning null passes the type on to later factories and Moshi's built-in adapters.
        override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? =
            if (Types.getRawType(type).declaredConstructors.any { c -> c.parameterAnnotations.any { p -> p.any { it is Json } } })
                kotlinAdapters.create(type, annotations, moshi) else null
    }).build()

    fun <T> createApi(
        baseUrl: String,
        apiType: Class<T>,
        sharedPreferences: SharedPreferences,
        interceptor: Interceptor
    ): T {
        val retrofit = Retrofit.Builder()
            .baseUrl(BackendSettings.baseUrl(baseUrl))
            .client(buildHttpClient(sharedPreferences, baseUrl, interceptor))
            .callbackExecutor { android.os.Handler(android.os.Looper.getMainLooper()).post(it) }
            .addCallAdapterFactory(com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory())
            .addConverterFactory(retrofit2.converter.moshi.MoshiConverterFactory.create(moshi))
            .build()

        return retrofit.create(apiType)
    }
}
