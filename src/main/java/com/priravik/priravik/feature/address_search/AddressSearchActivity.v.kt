package com.priravik.priravik.feature.address_search

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** Factory that builds [AddressSearchViewModel] from the activity's intent extras. */
internal fun AddressSearchActivity.createViewModelFactory(): ViewModelProvider.Factory =
    object : ViewModelProvider.Factory {
        // The cast is unchecked: the view model is returned whatever class was requested.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // With no intent or no extras an empty Bundle is passed.
            return viewModelFactory.createViewModel(intent?.extras ?: Bundle()) as T
        }
    }
