/*
 * Supplies CreationExtras for a ViewModel lookup: the given producer's result when one is set,
 * otherwise the activity's default extras.
 */
package com.priravik.priravik.feature.edittrip

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasFallback(
    private val extrasProducer: Function0<CreationExtras>?,
    private val owner: ComponentActivity,
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras = extrasProducer?.invoke() ?: owner.defaultViewModelCreationExtras
}
