/*
 * Produces ViewModel creation extras on demand: the optional producer is asked first, and the
 * activity's default extras are used when the producer is absent or returns null.
 */
package com.priravik.priravik.feature.edittrip

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityViewModelCreationExtrasLambda(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        var result = extrasProducer?.invoke()
        if (result == null) {
            result = activity.defaultViewModelCreationExtras
        }
        return result
    }
}
