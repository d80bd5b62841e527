package app.remote3

/**
 * Fetches the text stored under a name; null when there is none.
 */
interface TextFetcher {
    suspend fun fetch(name: String): String?
}
