package app.network.client

import okhttp3.Dns
import okhttp3.doh.PublicDohMultiply
import java.net.InetAddress

/**
 * Lets OkHttp resolve hosts through PublicDohMultiply via the Dns interface.
 */
internal class DohDnsAdapter(
    private val multiply: PublicDohMultiply,
) : Dns {
    // Lookup failures yield no addresses instead of an exception
    override fun lookup(hostname: String): List<InetAddress> {
        return runCatching {
            multiply.lookup(hostname)
        }.getOrNull() ?: emptyList()
    }
}
