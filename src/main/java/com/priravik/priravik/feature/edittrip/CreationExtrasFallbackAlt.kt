/*
 * Yields CreationExtras from the optional producer, falling back to the activity's default
 * creation extras when the producer is null.
 */
package com.priravik.priravik.feature.edittrip

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasFallbackAlt(
    private val extrasProducer: Function0<CreationExtras>?,
    private val owner: ComponentActivity,
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras = extrasProducer?.invoke() ?: owner.defaultViewModelCreationExtras
}
