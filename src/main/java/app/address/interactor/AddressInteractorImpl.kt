/*
 * Implements the meet point lookup by passing all four filters, unchanged and in the same order,
 * to the server API.
 */
package app.address.interactor

import com.priravik.priravik.api.PriravikApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import javax.inject.Inject

class AddressInteractorImpl @Inject constructor(private val serverApi: PriravikApi): AddressInteractor {

    /**
     * The API call runs on the IO dispatcher, and whatever list or null it returns is handed back
     * as is.
     */
    override suspend fun getMeetPoints(
        cityId: Int?,
        baseId: Int?,
        groupId: Int?,
        query: String?
    ) = withContext(Dispatchers.IO) { serverApi.meetPoints(cityId,baseId, groupId, query) }
}
