package app.remote3

/**
 * The operator invoke lets an instance be called like a function, as fetcher(url).
 */
interface TextFetcher {
    suspend operator fun invoke(url: String): String
}
