package jobs.mainscr

import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.priravik.feature.about.ui.AboutActivity
import com.priravik.feature.webview.ui.WebViewActivity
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
import webview.WebViewDataset

/** Job 42: the about screen shows the build's version, the service's about text and its legal links from hello; a web page opens in the app. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class AboutTest {

    @Test
    fun aboutShowsTheServiceTextAndLegalLinks() {
        val main = Drive.open(Drive.signedInStart())
        AboutActivity.launch(main)
        val about = Drive.open(Drive.started().single())

        val text = Drive.view(about, "aboutText") as TextView
        // The about text is the service's remote string (a request of its own).
        StartRunner.runUntil { text.text.toString().contains("stand-in service of Riverton") }
        assertTrue(text.text.toString().contains("stand-in service of Riverton"))
        val links = Drive.view(about, "aboutRecycler") as RecyclerView
        assertEquals(2, links.adapter?.itemCount)
        // The version line names the version that the manifest gives.
        assertTrue((Drive.view(about, "versionText") as TextView).text.startsWith("Version 1.0, "))
    }

    @Test
    fun webPageLoadsItsUrl() {
        val main = Drive.open(Drive.signedInStart())
        val url = System.getProperty("vendor.hosts").split(",").first().trimEnd('/') + "/legal/terms"
        main.startActivity(WebViewActivity.createIntent(main, WebViewDataset(url, "Terms of use")))
        val page = Drive.open(Drive.started().single())

        val web = generateSequence(listOf(page.window.decorView)) { views ->
            views.filterIsInstance<ViewGroup>().flatMap { g -> (0 until g.childCount).map(g::getChildAt) }.takeIf { it.isNotEmpty() }
        }.flatten().filterIsInstance<WebView>().single()
        StartRunner.runUntil { shadowOf(web).lastLoadedUrl.orEmpty().startsWith(url) }
    }

    companion object {
        @BeforeClass @JvmStatic fun startBackend() = StartRunner.startBackend()
        @AfterClass @JvmStatic fun stopBackend() = StartRunner.stopBackend()
    }
}
