package com.priravik.priravik.feature.cities

import android.os.Bundle

/**
 * Builds the cities view model from the screen's launch arguments.
 */
interface ViewModelFactory {
    fun create(args: Bundle): CitiesViewModel
}
