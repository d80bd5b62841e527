package app.result

/**
 * Covariant T lets Loading and Failure, typed Nothing, stand in for any Result.
 */
sealed class Result<out T> {
    data object Loading : Result<Nothing>()
    data class Success<out T>(val data: T) : Result<T>()
    data class Failure(val exception: Throwable?) : Result<Nothing>()

    companion object
}
