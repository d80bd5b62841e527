/*
 * Hilt module that builds two singleton HTTP clients. createBaseOkHttpClient adds every injected
 * interceptor to an OkHttpClient. It adds body logging and the LoggingInterceptor only when the
 * IsDebugManagerAvailable flag is true. createHttpClient wraps a Ktor client around that base
 * client through configureHttpClient, then configureEngine, then configureOkHttp, each nested in
 * the one before. The OkHttp layer resolves hosts over DNS-over-HTTPS with a fallback resolver,
 * caches on disk and turns redirects off. Dependencies arrive as Providers, so each one is
 * resolved only when a build step calls get().
 */
package app.network.client

import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import dagger.Provides
import dagger.Module
import dagger.hilt.InstallIn
import javax.inject.Provider
import app.debug.DebugKey
import app.debug.FieldInspector
import app.dns.DohDns
import app.http.LoggingInterceptor
import app.logging.logDebugWithTag
import app.parameters.ExtraParameterProvider
import android.content.Context
import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.engine.okhttp.OkHttpConfig
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.contentnegotiation.ContentNegotiationConfig
import io.ktor.serialization.gson.gson
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.doh.PublicDohMultiply
import okhttp3.logging.HttpLoggingInterceptor
import java.util.concurrent.TimeUnit

@Module
@InstallIn(SingletonComponent::class)
object HttpClientFactory {

    @Provides
    @Singleton
    fun createBaseOkHttpClient(
        networkLogger: Provider<LoggingInterceptor>,
        interceptors: Provider<Set<@kotlin.jvm.JvmSuppressWildcards Interceptor>>,
        debugManager: Provider<FieldInspector>
    ): OkHttpClient {
        return OkHttpClient.Builder()
            .apply {
                // Network interceptors run only for requests that reach the network, so cache hits
                // skip them.
                interceptors.get().forEach {
                    this@HttpClientFactory.logDebugWithTag("BaseOkHttpClient", "NetworkInterceptor: ${it::class.java.simpleName}")
                    addNetworkInterceptor(it)
                }
                // fetch may yield null; only an explicit true adds the logging interceptors.
                if (debugManager.get().fetch(DebugKey.IsDebugManagerAvailable) == true) {
                    addNetworkInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
                    // Calling networkLogger.get() inside intercept resolves the LoggingInterceptor
                    // per request rather than when the client is built.
                    addNetworkInterceptor(object : Interceptor {
                        override fun intercept(chain: Interceptor.Chain): Response {
                            return networkLogger.get().intercept(chain)
                        }
                    })
                }
            }
            .build()
    }

    @Provides
    @Singleton
    fun createHttpClient(
        context: Context,
        baseOkHttp: Provider<OkHttpClient>,
        debugManager: Provider<FieldInspector>,
        getObjectSystemParameterUseCase: Provider<ExtraParameterProvider>,
        priorityDnsResolver: Provider<DohDns>,
    ) = HttpClient(OkHttp) {
        configureHttpClient(
            baseOkHttp,
            context,
            priorityDnsResolver,
            getObjectSystemParameterUseCase,
            debugManager
        )
    }

    private fun HttpClientConfig<OkHttpConfig>.configureHttpClient(
        baseOkHttp: Provider<OkHttpClient>,
        context: Context,
        priorityDnsResolver: Provider<DohDns>,
        getObjectSystemParameterUseCase: Provider<ExtraParameterProvider>,
        debugManager: Provider<FieldInspector>
    ) {
        // Ktor's redirect handling is off, and configureOkHttp turns OkHttp's off too, so 3xx
        // responses reach the caller as they are.
        followRedirects = false
        engine {
            configureEngine(
                baseOkHttp,
                context,
                priorityDnsResolver,
                getObjectSystemParameterUseCase,
                debugManager
            )
        }
        install(ContentNegotiation) {
            configureContentNegotiation(this)
        }
        // With expectSuccess false, non-2xx responses are returned to the caller instead of
        // thrown.
        expectSuccess = false
    }

    private fun OkHttpConfig.configureEngine(
        baseOkHttp: Provider<OkHttpClient>,
        context: Context,
        priorityDnsResolver: Provider<DohDns>,
        getObjectSystemParameterUseCase: Provider<ExtraParameterProvider>,
        debugManager: Provider<FieldInspector>
    ) {
        // The engine starts from the base client, and the config block below tunes a builder
        // derived from it.
        preconfigured = baseOkHttp.get()
        config {
            configureOkHttp(
                context,
                baseOkHttp,
                priorityDnsResolver,
                getObjectSystemParameterUseCase,
                debugManager
            )
        }
    }

    private fun OkHttpClient.Builder.configureOkHttp(
        context: Context,
        baseOkHttp: Provider<OkHttpClient>,
        priorityDnsResolver: Provider<DohDns>,
        getObjectSystemParameterUseCase: Provider<ExtraParameterProvider>,
        debugManager: Provider<FieldInspector>
    ) {
        // 10 * 1024 * 1024 bytes = 10 MiB in the app cache directory. The same Cache backs the DoH
        // lookups and, unless disabled, this client.
        val cache = Cache(context.cacheDir, 10 * 1024 * 1024)
        // DNS queries go through a copy of the base client with the cache attached. The injected
        // DohDns resolver serves as fallback.
        val dohMultiply = PublicDohMultiply(
            client = baseOkHttp.get().newBuilder()
                .cache(cache)
                .build(),
            fallbackDns = priorityDnsResolver.get()
        ).applyDnsProvider(getObjectSystemParameterUseCase.get())
        dns(DohDnsAdapter(dohMultiply))
        // 10000 ms = 10 s per read; the other timeouts keep the base builder's values.
        readTimeout(10000, TimeUnit.MILLISECONDS)
        // The HTTP cache stays on unless explicitly disabled
        if (debugManager.get().fetch(DebugKey.IsHttpCacheEnabled) != false) {
            cache(cache)
        }
        followRedirects(false)
        followSslRedirects(false)
        // OkHttp may retry a request on its own after a connection failure.
        retryOnConnectionFailure(true)
    }

    /**
     * Gson serializes request bodies and deserializes response bodies.
     */
    private fun configureContentNegotiation(config: ContentNegotiationConfig) {
        config.gson()
    }


}
