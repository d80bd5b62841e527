/*
 * Contract for fetching meet point strings filtered by optional city, base, group and query.
 */
package app.address.interactor

interface AddressInteractor {
    suspend fun getMeetPoints(cityId: Int?, baseId: Int?, groupId: Int?, query: String?): List<String>?
}
