/*
 * Builds the SourcesProvider once, on first use, and the app's network sources share it. One Moshi
 * instance with Kotlin reflection adapters feeds both the Retrofit converter and the
 * RetrofitConfig. Retrofit sends its calls through an OkHttp client whose interceptors add headers
 * from AppSettings and log traffic. The base address comes from a system property, with a built-in
 * default.
 */
package ru.gartelor.sources

import android.content.pm.ApplicationInfo
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import ru.gartelor.app.EnergyApp
import ru.gartelor.app.Singletons
import ru.gartelor.app.model.SourcesProvider
import ru.gartelor.app.model.settings.AppSettings
import ru.gartelor.sources.base.RetrofitConfig
import ru.gartelor.sources.base.RetrofitSourcesProvider

object SourceProviderHolder {

    /** JVM system property that points the app at another backend, e.g. the stand-in in stubs/. */
    const val BASE_URL_PROPERTY = "ru.gartelor.baseUrl"

    /**
     * The first access builds the whole stack under lazy's default synchronized mode and later
     * accesses reuse it, so the base-address property is read only once.
     */
    val sourcesProvider: SourcesProvider by lazy {
        val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        val retrofit = createRetrofit(moshi)
        val config = RetrofitConfig(retrofit, moshi)

        RetrofitSourcesProvider(config)
    }

    /**
     * The converter is lenient, so Moshi accepts JSON that strict parsing would reject.
     */
    private fun createRetrofit(moshi: Moshi): Retrofit {
        return Retrofit.Builder()
            .baseUrl(System.getProperty(BASE_URL_PROPERTY, "https://mobile.fuel-station.example/api/v1/"))
            .client(createOkHttpClient())
            .addConverterFactory(MoshiConverterFactory.create(moshi).asLenient())
            .build()
    }

    private fun createOkHttpClient(): OkHttpClient {
        return OkHttpClient.Builder().apply {
            connectTimeout(10, TimeUnit.SECONDS)
            // Reads and writes may take up to 50 seconds, while opening the connection is limited
            // to 10.
            readTimeout(50, TimeUnit.SECONDS)
            writeTimeout(50, TimeUnit.SECONDS)
            // Interceptors run in the order they are added, so the logging interceptor sees the
            // request after the Accept and Authorization headers are added.
            addInterceptor(createAuthorizationInterceptor(Singletons.appSettings))
            addInterceptor(createLoggingInterceptor())
        }.build()
    }

    private fun createAuthorizationInterceptor(settings: AppSettings): Interceptor {
        return Interceptor { chain ->
            chain.request().newBuilder().apply {
                // The token is read from settings on every request, not when the client is built,
                // so a changed token applies from the next call.
                val currentToken = settings.currentToken

                addHeader("Accept", "application/json")

                // With a null token no Authorization header is sent, and the request carries only
                // the Accept header.
                currentToken?.let {
                    addHeader("Authorization", "Bearer $it")
                }
            }.run {
                chain.proceed(build())
            }
        }
    }

    private fun createLoggingInterceptor(): Interceptor {
        // Headers and bodies carry the token, the e-mail and the profile, so only a debuggable
        // build writes them to the log.
        val debuggable = EnergyApp.appContext.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        return HttpLoggingInterceptor().setLevel(if (debuggable) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE)
    }
}
