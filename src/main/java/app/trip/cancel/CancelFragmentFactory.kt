/*
 * Dagger generates this factory, and fromBundle builds a CancelReasonsViewModel from a possibly
 * null Bundle.
 */
package app.trip.cancel

import dagger.assisted.AssistedFactory
import android.os.Bundle
import com.priravik.priravik.feature.trip.cancel.CancelReasonsViewModel

@AssistedFactory
interface CancelFragmentFactory {
    fun fromBundle(bundle: Bundle?): CancelReasonsViewModel
}
