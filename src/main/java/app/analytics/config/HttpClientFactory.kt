/*
 * Builds an OkHttpClient from a base client, setting connect, read and write timeouts from a
 * single config snapshot, each raised to at least 10 seconds, and turning on retries after
 * connection failures.
 */
package app.analytics.config

import analytics.repository.ConfigRepository
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * Creates the OkHttpClient used for analytics transfer.
 *
 * Timeouts are taken from the analytics transfer config and are never below 10 seconds.
 */
interface HttpClientFactory {

    companion object {

        fun createClient(
            base: OkHttpClient,
            configRepository: ConfigRepository
        ): OkHttpClient {
            val configState = configRepository.observeConfig()
            // Only the current value is read, so config changes after this call do not reach the
            // returned client; a null config, transfer config or timeout falls through to 0 and
            // then to 10000 ms.
            val config = configState.value

            // newBuilder keeps the base client's other settings; for example, a connectMillis of
            // 3000 becomes 10000, while 25000 stays 25000.
            return base.newBuilder()
                .connectTimeout(
                    (config?.analyticsTransferConfig?.timeout?.connectMillis ?: 0L)
                        .coerceAtLeast(10_000L),
                    TimeUnit.MILLISECONDS
                )
                .readTimeout(
                    (config?.analyticsTransferConfig?.timeout?.readMillis ?: 0L)
                        .coerceAtLeast(10_000L),
                    TimeUnit.MILLISECONDS
                )
                .writeTimeout(
                    (config?.analyticsTransferConfig?.timeout?.writeMillis ?: 0L)
                        .coerceAtLeast(10_000L),
                    TimeUnit.MILLISECONDS
                )
                .retryOnConnectionFailure(true)
                .build()
        }
    }
}
