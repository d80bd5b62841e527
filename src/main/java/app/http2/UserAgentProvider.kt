/*
 * Returns the http.agent system property with non-ASCII characters removed, or an empty string if
 * the property is unset or reading it throws.
 */
package app.http2

object UserAgentProvider {
    fun userAgent(): String {
        return try {
            System.getProperty("http.agent")
                ?.replace(Regex("[^\\p{ASCII}]"), "")
                ?: ""
        } catch (_: Throwable) {
            ""
        }
    }
}
