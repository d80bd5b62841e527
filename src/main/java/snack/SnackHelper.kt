/*
 * Builds a Snackbar from a SnackDatasetBuilder block, styles it and shows it on the given view.
 * The suspending action and dismissal callbacks run as coroutines in a lifecycle scope that is
 * looked up only when the callback fires, so they are cancelled along with that owner.
 */
package snack

import android.content.Context
import javax.inject.Inject
import android.view.View
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.debug.DebugKey
import app.debug.FieldInspector
import app.ui.getThemeIntOrDefault
import app.R.attr as AttrRes
import com.google.android.material.R as MaterialR
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SnackHelper @Inject constructor(private val debugManager: FieldInspector) {

    /**
     * The Activity scope wins even when the view sits inside a Fragment, so the coroutine can
     * outlive that Fragment.
     */
    private fun resolveScope(context: Context, view: View): CoroutineScope? {
        // Priorité 1 : Activity
        // Couvre : AppCompatActivity, FragmentActivity, ComponentActivity
        (context as? LifecycleOwner)?.lifecycleScope?.let { return it }
        // Priorité 2 : Fragment (via le LifecycleOwner de la view tree)
        // Couvre : Fragment, DialogFragment, BottomSheetDialogFragment
        view.findViewTreeLifecycleOwner()?.lifecycleScope?.let { return it }
        return null
    }

    fun show(context: Context, view: View, block: SnackDatasetBuilder.() -> Unit): Snackbar? {
        val wrapper = SnackDatasetBuilder().apply(block)
        // A blank or missing message shows nothing and returns null.
        val dataset = wrapper.build() ?: return null
        // A debug override of the duration takes precedence over the requested one
        val duration = debugManager.fetch(DebugKey.SnackDuration)?.toInt() ?: dataset.duration
        val snackbar = Snackbar.make(view, dataset.message, duration)
        // Lets long messages wrap to four lines; the safe call skips this when the text view id is
        // not found.
        snackbar.view.findViewById<TextView>(MaterialR.id.snackbar_text)?.maxLines = 4
        if (dataset.button.text.isNotBlank()) {
            snackbar.setActionTextColor(context.getThemeIntOrDefault(AttrRes.actionTextColor, -1))
            snackbar.setAction(dataset.button.text) {
                // When no scope is found, the click handler is silently skipped; Snackbar still
                // dismisses after an action click, which also triggers onDismissed.
                val scope = resolveScope(context, view)
                scope?.launch { dataset.button.onClick() }
            }
            snackbar.view.findViewById<TextView>(MaterialR.id.snackbar_action)?.isAllCaps = false
        }
        snackbar.addCallback(object : Snackbar.Callback() {
            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                val scope = resolveScope(context, view)
                // event is the Snackbar dismiss event code, passed unchanged to the dataset
                // callback.
                scope?.launch { dataset.onDismissed(event) }
            }
        })
        snackbar.show()
        return snackbar
    }
}
