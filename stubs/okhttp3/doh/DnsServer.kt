// Stand-in for a DNS-over-HTTPS server entry: the URL of the server's query endpoint.
package okhttp3.doh

import okhttp3.HttpUrl

class DnsServer(val url: HttpUrl)
