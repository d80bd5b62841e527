package app.result

/**
 * Covariant T lets Loading and Failure, typed Nothing, stand in for any Result.
 */
sealed class Result<out T> {
    data object Loading : Result<Nothing>()
    data class Success<out T>(val data: T) : Result<T>()
    data class Failure(val exception: Throwable?) : Result<Nothing>()

    /**
     * The data of a Success; null for Loading and Failure.
     */
    fun getOrNull(): T? = (this as? Success)?.data

    companion object {
        fun <T> success(data: T): Result<T> = Success(data)

        fun failure(exception: Throwable? = null): Result<Nothing> = Failure(exception)
    }
}
