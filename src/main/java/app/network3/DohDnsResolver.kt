package app.network3

import java.net.InetAddress
import okhttp3.Dns
import okhttp3.doh.PublicDohMultiply

class DohDnsResolver(
    private val multiply: PublicDohMultiply
) : Dns {

    // Any lookup failure yields an empty address list.
    override fun lookup(hostname: String): List<InetAddress> {
        // runCatching also swallows Errors and cancellation, not only unknown-host failures.
        return runCatching { multiply.lookup(hostname) }
            .getOrElse { emptyList() }
    }
}
