/*
 * Returns the producer's CreationExtras if a producer was passed in; with a null producer, uses
 * the activity's defaultViewModelCreationExtras instead.
 */
package com.priravik.priravik.feature.edittrip

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasFallbackCopy(
    private val extrasProducer: Function0<CreationExtras>?,
    private val owner: ComponentActivity,
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras = extrasProducer?.invoke() ?: owner.defaultViewModelCreationExtras
}
