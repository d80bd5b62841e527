/*
 * Appends the marker that MarkerType picks from a JSON-encoded DtmfMarker to a phone number; the
 * object only forwards to this function.
 */
package app.phone

import com.google.gson.Gson

fun resolve(
    sMarkers: String?,
    phone: String,
    markerType: MarkerType,
): String {
    // Null or blank JSON yields the bare phone; with MENU and a menu value of ",1", phone "123"
    // becomes "123,1"; a parse exception yields an empty string.
    return runCatching {
        var markerValue: String? = null
        sMarkers
            ?.takeIf { it.isNotBlank() }
            ?.let {
                Gson()
                    .fromJson(
                        it,
                        DtmfMarker::class.java
                    )
                    ?.also {
                        markerValue = when (markerType) {
                            MarkerType.NO_CONNECTION -> it.noConnection
                            MarkerType.MENU -> it.menu
                            MarkerType.REGION_BLOCKED -> it.regionBlocked
                            MarkerType.AUTHORIZATION_ERROR -> it.authorizationError
                        }
                    }
            }

        "$phone${markerValue ?: ""}"
    }.getOrDefault("")
}

/**
 * resolve for callers that name it through the resolver.
 */
object MarkerTextResolver {
    /**
     * The package-qualified call reaches the top-level function; an unqualified resolve here would
     * call this member itself.
     */
    fun resolve(format: String?, callCenterNumber: String, markerType: MarkerType): String =
        app.phone.resolve(format, callCenterNumber, markerType)
}
