package app.usecase2

import app.dto6.OrderStatus
import javax.inject.Inject
import app.storage.KeyValueStore
import com.priravik.priravik.struct.TripBase

class TripTitleLookup @Inject internal constructor(
    private val memoryRepository: KeyValueStore,
) : (Long?) -> String {

    override fun invoke(orderId: Long?): String {
        // Gives the matched order's uid (endTimestamp is a trip's id); "" when the list is absent,
        // no trip's endTimestamp matches, or the match isn't an OrderStatus or has no uid.
        return (memoryRepository.get("Trips") as? List<TripBase>)
            ?.firstOrNull { it.endTimestamp == orderId }
            ?.let { runCatching { it as? OrderStatus }.getOrNull() }
            ?.uid ?: ""
    }
}
