package app.hostmanager

internal interface HostApi {

    /**
     * Locale, city and datacenter may all be null; the result is never null.
     */
    suspend fun fetchHosts(
        userLocale: String?,
        cityId: Int?,
        datacenterGuid: String?
    ): List<String>

    suspend fun setEnabled(isEnabled: Boolean): Boolean
}
