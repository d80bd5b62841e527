/*
 * Converts between stored Onboarding rows and OnboardingDto through Gson JSON. Both directions
 * catch any failure and return a default-constructed object.
 */
package com.priravik.data.repository.onboarding.impl.mappers

import app.data.model.Onboarding
import app.onboarding.OnboardingDto
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

fun Onboarding.toDomain(): OnboardingDto = try {
    if (onboardingJson.isNullOrEmpty()) {
        OnboardingDto()
    } else {
        Gson().fromJson(onboardingJson, object : TypeToken<OnboardingDto>() {}.type)
    }
} catch (e: Throwable) {
    OnboardingDto()
}

fun OnboardingDto.toDto(): Onboarding = try {
    // Only a true isShown is stored as 1, so both null and false give 0.
    Onboarding(type.orEmpty(), if (isShown == true) 1 else 0, Gson().toJson(this))
} catch (e: Throwable) {
    Onboarding()
}
