/*
 * Base activity that, in attachBaseContext, gets a LanguageManager through EntryPointLookup, wraps
 * the base context in its locale and registers itself with ActivityTracker. Both setContentView
 * overloads let the base class set content first. On API 35 and above, they then install an insets
 * listener that copies system-bar insets into the content view's margins. Subclasses override
 * edgeCompat to turn off either margin.
 */
package app.edge

import android.content.Context
import android.os.Build
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import app.language2.LanguageManager
import app.phone.AppUtils
import entrypoint.EntryPointLookup
import source2.SourceProvider
import tracking.ActivityTracker
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

abstract class LocalizedActivity : AppCompatActivity() {

    /** Override in subclasses to configure edge-to-edge behaviour. */
    protected open val edgeCompat = Edge2EdgeCompat(topMargin = true, bottomMargin = true)

    protected lateinit var languageHandler: LanguageManager

    override fun attachBaseContext(newBase: Context) {
        val entryPoint =
            EntryPointLookup.fromApplication(
                newBase.applicationContext,
                SourceProvider::class.java
            )
        // languageHandler is only set here, so subclasses can read it only after the context is
        // attached.
        languageHandler = entryPoint.getSource()
        super.attachBaseContext(AppUtils.withLocale(newBase, languageHandler.getLocale()))
        ActivityTracker.track(this)
    }

    // ── Edge-to-edge (Android 15+) ────────────────────────────────────────

    override fun setContentView(view: View?) {
        super.setContentView(view)
        applyEdgeToEdge(view)
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        // The listener goes on the android.R.id.content frame, not on the inflated layout's root.
        applyEdgeToEdge(findViewById(android.R.id.content))
    }

    private fun applyEdgeToEdge(view: View?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM && view != null) {
            ViewCompat.setOnApplyWindowInsetsListener(view) { v, windowInsets ->
                val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
                val params = v.layoutParams as ViewGroup.MarginLayoutParams
                if (edgeCompat.topMargin) params.topMargin = insets.top
                if (edgeCompat.bottomMargin) params.bottomMargin = insets.bottom
                v.layoutParams = params
                // Insets are returned unconsumed, so child views still receive them.
                windowInsets
            }
        }
    }
}
