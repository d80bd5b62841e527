/*
 * Dagger assisted factory; Dagger generates the implementation that builds a TicketViewModel from
 * a Bundle.
 */
package com.priravik.priravik.feature.ticket

import dagger.assisted.AssistedFactory
import android.os.Bundle

@AssistedFactory
interface TicketBundleMapper {
    fun createFromBundle(bundle: Bundle): TicketViewModel
}
