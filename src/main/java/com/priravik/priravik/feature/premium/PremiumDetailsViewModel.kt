/*
 * Answers from the profile returned by the update use case called with false. The result is cast
 * to ProfileInfo, and true comes back only when its birth field is non-blank, so a missing profile
 * gives false.
 */
package com.priravik.priravik.feature.premium

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import androidx.lifecycle.ViewModel
import app.profile2.ProfileInfo
import app.result.Result
import app.profile.usecase.UpdateProfileInfoUseCase

@HiltViewModel
class PremiumDetailsViewModel @Inject constructor(
    private val getCachedProfileInfoUseCase: UpdateProfileInfoUseCase
) : ViewModel() {

    fun hasCachedPhone(): Boolean {
        val cachedProfile = getCachedProfileInfoUseCase.update(false)
            .getOrNull() as ProfileInfo?
        return !cachedProfile?.birth.isNullOrBlank()
    }
}
