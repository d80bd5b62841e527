package com.priravik.priravik.feature.ticket

import android.os.Bundle

/**
 * Rebuilds a TicketViewModel from the values held in a Bundle.
 */
interface TicketBundleMapper {
    fun createFromBundle(bundle: Bundle): TicketViewModel
}
