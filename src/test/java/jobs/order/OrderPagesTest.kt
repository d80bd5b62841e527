package jobs.order

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.priravik.feature.webview.ui.HtmlActivity
import com.priravik.feature.webview.ui.WebViewActivity
import com.priravik.priravik.feature.order.CategoryClickCoroutine
import com.priravik.priravik.feature.order.OrderPanelFragment
import kotlinx.coroutines.launch
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import start.StartRunner

/**
 * The pages the order panel opens: a price with a warning (the stand-in warns of
 * the airport's fee) shows the warning button, which opens the warning's page (HtmlActivity); the
 * shop category signs in at the stand-in (MarketplaceAuth) and opens the partner shop with that
 * token (WebViewActivity).
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class OrderPagesTest {

    @Test
    fun priceWarningOpensItsPage() {
        val (main, binding) = OrderPanel.openWithLocation("9995550241")
        OrderPanel.pick(main, binding.routeStart, 0, OrderPanel.mainStreet)
        OrderPanel.pick(main, binding.routeEnd, 1, OrderPanel.airport)
        StartRunner.runUntil { binding.bWarning.visibility == View.VISIBLE }
        OrderPanel.click(binding.bWarning)
        assertWarningPage(main)
    }

    /** The location-off panel (OrderServiceFragment) binds the same warning from its calculation. */
    @Test
    fun priceWarningOfTheLocationOffPanelOpensItsPage() {
        val (main, panel) = OrderPanel.open("9995550243")
        OrderPanel.pick(main, panel.binding.content.rpvFrom, 0, OrderPanel.mainStreet)
        OrderPanel.pick(main, panel.binding.content.rpvTo, 1, OrderPanel.airport)
        // The button takes clicks once the calculation's warning is bound to it.
        StartRunner.runUntil { OrderPanel.click(panel.binding.headerBlock.bWarning) }
        assertWarningPage(main)
    }

    private fun assertWarningPage(main: android.app.Activity) {
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(HtmlActivity::class.java.name, intent.component?.className)
        val page = StartRunner.open(intent)
        val html = shadowOf(webView(page.window.decorView)).lastLoadDataWithBaseURL.data
        assertTrue(html, html.contains("pick-up and drop-off zone"))
    }

    /** The warning's page launched again shows the new page, and keeps it when the screen is made again. */
    @Test
    fun secondLaunchOfAPageKeepsItWhenMadeAgain() {
        val app = RuntimeEnvironment.getApplication()
        val page = Robolectric.buildActivity(HtmlActivity::class.java, HtmlActivity.createIntent(app, "First", "<p>first</p>")).setup()
        page.newIntent(HtmlActivity.createIntent(app, "Second", "<p>second</p>"))
        assertEquals("Second", page.get().supportActionBar?.title)
        // A rotation makes the screen again from the activity's intent.
        val again = StartRunner.open(page.get().intent) as AppCompatActivity
        assertEquals("Second", again.supportActionBar?.title)
    }

    /**
     * This build's vendor (Priravik) lists the first category's tariffs, not category tiles, so the
     * shop category is found as the panel's category link finds it and handed to the panel's
     * category click (CategoryClickCoroutine).
     */
    @Test
    fun shopCategoryOpensThePartnerShopSignedIn() {
        val phone = "9995550242"
        val (main, _) = OrderPanel.openWithLocation(phone)
        val panel = main.supportFragmentManager.fragments.first().childFragmentManager.fragments.first() as OrderPanelFragment
        var clicked = false
        panel.lifecycleScope.launch {
            val shop = panel.tariffsViewModel.getTariffCategoryFromDeeplink(Uri.parse("https://app.example/order?category=SHOP"))
            CategoryClickCoroutine(panel, shop!!).execute()
            clicked = true
        }
        StartRunner.runUntil { clicked }

        val intent = shadowOf(main).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, intent.component?.className)
        val page = StartRunner.open(intent)
        StartRunner.runUntil { shadowOf(webView(page.window.decorView)).lastLoadedUrl != null }
        val web = shadowOf(webView(page.window.decorView))
        assertTrue(web.lastLoadedUrl, web.lastLoadedUrl.contains("/shop/?userId="))
        assertEquals("Bearer ${StartRunner.server.state.marketplaceTokens[phone]}", web.lastAdditionalHttpHeaders["Authorization"])
    }

    private fun webView(view: View): WebView? = view as? WebView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { webView(group.getChildAt(it)) } }

    companion object {
        @BeforeClass @JvmStatic fun startBackend() = StartRunner.startBackend()
        @AfterClass @JvmStatic fun stopBackend() = StartRunner.stopBackend()
    }
}
