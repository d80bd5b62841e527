/*
 * Assisted factory that builds the view model from an optional launch bundle.
 */
package tariffs.panel

import dagger.assisted.AssistedFactory
import android.os.Bundle

@AssistedFactory
interface TariffsPanelViewModelFactory {
    fun create(bundle: Bundle?): TariffsPanelViewModel
}
