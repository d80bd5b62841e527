/*
 * Supplies ViewModel creation extras: the producer's result when a producer exists and returns
 * non-null, otherwise the activity's default creation extras.
 */
package com.priravik.priravik.feature.trip

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class BannerExtrasOwner(private val extrasProducer: Function0<CreationExtras?>?, private val activity: ComponentActivity) : Function0<CreationExtras> {

    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke()
            ?: activity.defaultViewModelCreationExtras;
    }

}
