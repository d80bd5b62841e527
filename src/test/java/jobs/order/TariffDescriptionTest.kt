package jobs.order

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.priravik.priravik.feature.order.CategoryClickCoroutine
import com.priravik.priravik.feature.order.OrderPanelFragment
import com.priravik.priravik.feature.tariffs.TariffDescriptionActivity
import com.priravik.priravik.feature.tariffs.panel.TariffsPanel
import kotlinx.coroutines.launch
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import start.StartRunner

/**
 * Tariff description: a category handed to the order panel's category click
 * (CategoryClickCoroutine) opens its tariffs panel (TariffsPanel); a tariff's info button there
 * opens its description (TariffDescriptionActivity), which the stand-in gives, in the screen's web
 * view. This build's vendor (Priravik) lists the first category's tariffs, not category tiles, so the
 * category is found as the panel's category link finds it.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class TariffDescriptionTest {

    @Test
    fun tariffsPanelInfoShowsTheTariffsDescription() {
        val (main, _) = OrderPanel.openWithLocation("9995550231")
        // The info button shows where web links open in a web view.
        shadowOf(main.packageManager).setSystemFeature(PackageManager.FEATURE_WEBVIEW, true)
        shadowOf(main.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_VIEW, Uri.parse("http://www.site.com")).addCategory(Intent.CATEGORY_BROWSABLE),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser"; exported = true } },
        )
        val panel = main.supportFragmentManager.fragments.first().childFragmentManager.fragments.first() as OrderPanelFragment
        panel.lifecycleScope.launch {
            val car = panel.tariffsViewModel.getTariffCategoryFromDeeplink(Uri.parse("https://app.example/order?category=CAR"))
            CategoryClickCoroutine(panel, car!!).execute()
        }
        var comfort: View? = null
        StartRunner.runUntil {
            val tariffs = (panel.parentFragmentManager.findFragmentByTag("FRAGMENT_DIALOG_TAG") as? TariffsPanel)
                ?.dialog?.window?.decorView?.let(::list)
            comfort = tariffs?.let { OrderPanel.row(it, "Comfort") }
            comfort?.findViewById<View>(res.R.id.cardIconImage)?.visibility == View.VISIBLE
        }
        OrderPanel.click(comfort!!.findViewById(res.R.id.cardIconImage))

        val intent = shadowOf(main).nextStartedActivity
        assertEquals(TariffDescriptionActivity::class.java.name, intent.component?.className)
        val screen = StartRunner.open(intent)
        OrderPanel.idle(30)
        val page = shadowOf(webView(screen.window.decorView)).lastLoadDataWithBaseURL.data
        assertTrue(page, page.contains("A newer car with more room"))
    }

    private fun list(view: View): RecyclerView? = view as? RecyclerView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { list(group.getChildAt(it)) } }

    private fun webView(view: View): WebView? = view as? WebView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { webView(group.getChildAt(it)) } }

    companion object {
        @BeforeClass @JvmStatic fun startBackend() = StartRunner.startBackend()
        @AfterClass @JvmStatic fun stopBackend() = StartRunner.stopBackend()
    }
}
