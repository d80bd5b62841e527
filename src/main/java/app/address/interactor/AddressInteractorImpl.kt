package app.address.interactor

import com.priravik.priravik.api.ServerApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AddressInteractorImpl(private val serverApi: ServerApi): AddressInteractor {

    /**
     * The server call runs on the IO dispatcher, so callers may invoke this from the main thread.
     */
    override suspend fun getMeetPoints(
        cityId: Int?,
        baseId: Int?,
        groupId: Int?,
        query: String?
    ) = withContext(Dispatchers.IO) { serverApi.getSuggestions(cityId,baseId, groupId, query) }
}
