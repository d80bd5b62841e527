package cache

import android.content.Context
import android.content.Intent
import android.speech.RecognizerIntent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import javax.inject.Inject

/**
 * Voice input for the address search: load() registers the system speech recognizer screen for
 * the activity with the language tag and the prompt, initialize() opens it, and the first
 * recognised phrase goes to the callback.
 */
class SpeechRecognizerManagerImpl @Inject constructor() : MemoryCache {

    private var launcher: ActivityResultLauncher<Intent>? = null
    private var intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)

    override fun load(appCompatActivity: AppCompatActivity, cb: MemoryCache.Callback?, action: String, id: String) {
        destroy()
        intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            .putExtra(RecognizerIntent.EXTRA_LANGUAGE, action)
            .putExtra(RecognizerIntent.EXTRA_PROMPT, id)
        launcher = appCompatActivity.activityResultRegistry.register(
            "speech_recognizer", ActivityResultContracts.StartActivityForResult()
        ) { result ->
            result.data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)?.firstOrNull()
                ?.let { cb?.onResult(it) }
        }
    }

    override fun isAvailable(context: Context?): Boolean =
        context?.packageManager?.queryIntentActivities(Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0)
            ?.isNotEmpty() == true

    // Throws when no recognizer screen is there; the search screen then shows its snack.
    override fun initialize(context: Context?) {
        launcher!!.launch(intent!!)
    }

    override fun destroy() {
        launcher?.unregister()
        launcher = null
    }
}
