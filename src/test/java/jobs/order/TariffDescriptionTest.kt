package jobs.order

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.priravik.priravik.feature.tariffs.TariffDescriptionActivity
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import start.StartRunner

/**
 * Job 13, tariff description: the tariffs panel's info button (TariffDescriptionActivity.start)
 * opens the description of the tariff, which the stand-in gives, in the screen's web view.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class TariffDescriptionTest {

    @Test
    fun tariffInfoShowsTheTariffsDescription() {
        val (main, _) = OrderPanel.open("9995550231")
        TariffDescriptionActivity.start(main, 2, -1)
        val screen = StartRunner.open(shadowOf(main).nextStartedActivity)
        OrderPanel.idle(30)

        val page = shadowOf(webView(screen.window.decorView)).lastLoadDataWithBaseURL.data
        assertTrue(page, page.contains("A newer car with more room"))
    }

    private fun webView(view: View): WebView? = view as? WebView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { webView(group.getChildAt(it)) } }

    companion object {
        @BeforeClass @JvmStatic fun startBackend() = StartRunner.startBackend()
        @AfterClass @JvmStatic fun stopBackend() = StartRunner.stopBackend()
    }
}
