/*
 * Dagger assisted factory that builds CitiesViewModel from a launch-arguments Bundle.
 */
package com.priravik.priravik.feature.cities

import android.os.Bundle
import dagger.assisted.AssistedFactory

@AssistedFactory
interface ViewModelFactory {
    fun create(args: Bundle): CitiesViewModel
}
