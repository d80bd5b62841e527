/*
 * Builds CarriersPanelViewModel from runtime tariff ids and whether pricing runs at start.
 */
package carriers

import dagger.assisted.AssistedFactory

@AssistedFactory
interface CarriersPanelViewModelFactory {
    fun create(tariffIds: List<Int>, calculatePricesOnStart: Boolean): CarriersPanelViewModel
}
