package app.hostmanager

interface HostApi {

    /**
     * Region, region id and country code may all be null; the result is never null.
     */
    suspend fun getHosts(
        region: String?,
        regionId: Int?,
        countryCode: String?
    ): List<String>

    suspend fun updateHosts(force: Boolean): Boolean
}
