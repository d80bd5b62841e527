/*
 * Carries a failure's cause and any extra payload; both may be null.
 */
package location

data class LocationError(
    val exception: Throwable? = null,
    val data: Any? = null
)
