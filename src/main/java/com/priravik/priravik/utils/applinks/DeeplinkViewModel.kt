/*
 * Holds the latest deep-link Uri as LiveData for observers. setUri publishes a new Uri, and clear
 * resets the value to null so observers then receive null.
 */
package com.priravik.priravik.utils.applinks

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.priravik.priravik.feature.core.BaseViewModel

@HiltViewModel
class DeeplinkViewModel @Inject constructor() : BaseViewModel() {

    private val mutableUri = MutableLiveData<Uri>()
    val uri: LiveData<Uri> = mutableUri

    fun setUri(uri: Uri) {
        mutableUri.value = uri
    }

    fun clear() {
        mutableUri.value = null
    }
}
