/*
 * Feeds DNS-over-HTTPS server addresses from an extra-parameter lookup into a PublicDohMultiply.
 * applyDnsProvider registers a provider that reads the "dns_servers" JSON array, parses it with
 * Gson and maps each string to a DnsServer.
 */
package app.network.client

import app.parameters.ExtraParameterProvider
import com.google.gson.Gson
import config.value.valueOrEmpty
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.doh.DnsServer
import okhttp3.doh.PublicDohMultiply

internal fun PublicDohMultiply.applyDnsProvider(
    getObjectSystemParameterUseCase: ExtraParameterProvider,
): PublicDohMultiply {
    // The parameter is read when the provider is called, not when it is registered.
    setDnsServerProvider { loadDnsServers(getObjectSystemParameterUseCase) }
    return this
}

private fun loadDnsServers(
    getObjectSystemParameterUseCase: ExtraParameterProvider,
): List<DnsServer> {
    val gson = Gson()

    // Missing or malformed server lists fall back to no custom DNS servers
    val dnsServersList = runCatching {
        val dnsServersJson = getObjectSystemParameterUseCase.lookup("dns_servers").valueOrEmpty()
        gson.fromJson<List<String>>(dnsServersJson, DnsServerListType().type)
    }.getOrNull() ?: emptyList()

    // Each string must be a full http or https URL for toHttpUrl to accept it.
    return dnsServersList.map { DnsServer(it.toHttpUrl()) }
}
