package app.device.api

/**
 * name may be null, unlike address; callers must handle that.
 */
interface ServiceInfo {
    val name: String?
    val address: String
    val udid: String

    /**
     * The signed-in user's id, or null before sign-in.
     */
    val userId: String?

    /**
     * The mobile country code of the SIM or network, or null when none is known.
     */
    fun getMcc(): String?
}
