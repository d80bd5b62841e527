package com.priravik.priravik.utils.applinks

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.priravik.priravik.feature.core.BaseViewModel

class DeeplinkViewModel: BaseViewModel() {

    private val mutableUri = MutableLiveData<Uri>()
    val uri: LiveData<Uri> = mutableUri

    fun setUri(uri: Uri) {
        mutableUri.value = uri
    }

    /**
     * Observers receive null after this call and must handle it. setValue requires the main
     * thread.
     */
    fun clear() {
        mutableUri.value = null
    }
}
