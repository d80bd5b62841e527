package order

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Hands the order screen the result of a dialog it started, as the text of the chosen answer.
 */
class DialogHelper(private val context: Context) {

    private val mutableDialogResult = MutableLiveData<String>()

    val dialogResult: LiveData<String> = mutableDialogResult
}
