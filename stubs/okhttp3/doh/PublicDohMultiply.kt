// Stand-in for a multi-server DNS-over-HTTPS resolver: asks each server from the provider in turn through okhttp-dnsoverhttps, then the fallback resolver.
package okhttp3.doh

import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.ConcurrentHashMap
import okhttp3.Dns
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.dnsoverhttps.DnsOverHttps

class PublicDohMultiply(
    private val client: OkHttpClient,
    private val fallbackDns: Dns
) {
    @Volatile
    private var dnsServerProvider: () -> List<DnsServer> = { emptyList() }
    private val resolvers = ConcurrentHashMap<HttpUrl, DnsOverHttps>()

    fun setDnsServerProvider(provider: () -> List<DnsServer>) {
        dnsServerProvider = provider
    }

    /**
     * The first server that answers with addresses wins. With no server, or when none answers,
     * the fallback resolver decides.
     */
    fun lookup(hostname: String): List<InetAddress> {
        for (server in dnsServerProvider()) {
            val resolver = resolvers.getOrPut(server.url) {
                DnsOverHttps.Builder().client(client).url(server.url).build()
            }
            try {
                val addresses = resolver.lookup(hostname)
                if (addresses.isNotEmpty()) return addresses
            } catch (e: UnknownHostException) {
                // The next server is tried.
            }
        }
        return fallbackDns.lookup(hostname)
    }
}
