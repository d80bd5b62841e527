package deliveryoptions

import android.os.Bundle
import app.storage.KeyValueStore
import javax.inject.Inject

/**
 * Builds the panel's view model from its arguments; the cache comes from injection.
 */
class DeliveryOptionsViewModelFactory @Inject constructor(
    private val memoryCache: KeyValueStore,
) {
    fun create(bundle: Bundle): DeliveryOptionsViewModel = DeliveryOptionsViewModel(bundle, memoryCache)
}
