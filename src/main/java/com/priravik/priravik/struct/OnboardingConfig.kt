/*
 * Parcelable onboarding settings; both the back-button and watermark flags default to false.
 */
package com.priravik.priravik.struct

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class OnboardingConfig constructor(
    val allowBackButton: Boolean = false,
    val showCalsavoWatermark: Boolean = false) : Parcelable
