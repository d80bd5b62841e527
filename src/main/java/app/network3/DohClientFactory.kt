/*
 * Builds an OkHttpClient whose host lookups go through DNS-over-HTTPS via PublicDohMultiply.
 */
package app.network3

import app.dns.DohDns
import app.network.client.applyDnsProvider
import app.parameters.ExtraParameterProvider
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.doh.PublicDohMultiply

object DohClientFactory {

    fun createClient(
        baseOkHttp: dagger.Lazy<OkHttpClient>,
        priorityDnsResolver: dagger.Lazy<DohDns>,
        getObjectSystemParameterUseCase: dagger.Lazy<ExtraParameterProvider>
    ): OkHttpClient {
        val baseClient = baseOkHttp.get()
        var dohClient = PublicDohMultiply(baseClient, priorityDnsResolver.get())
        // The DoH lookups travel over the base client, and applyDnsProvider's result replaces
        // dohClient.
        dohClient = dohClient
            .applyDnsProvider(getObjectSystemParameterUseCase.get())

        // Deriving from the base client keeps its settings and adds a 10-second ping and the DoH
        // resolver.
        return baseOkHttp.get().newBuilder()
            .pingInterval(10_000, TimeUnit.MILLISECONDS)
            .dns(DohDnsResolver(dohClient))
            .build()
    }
}
