package jobs.order

import androidx.appcompat.app.AppCompatActivity
import com.priravik.feature.webview.ui.HtmlActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.ConscryptMode
import start.StartRunner

/** A page (HtmlActivity) launched again shows the new page, and keeps it when the screen is made again. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class HtmlPageTest {

    @Test
    fun secondLaunchKeepsItsPageWhenMadeAgain() {
        val app = RuntimeEnvironment.getApplication()
        val page = Robolectric.buildActivity(HtmlActivity::class.java, HtmlActivity.createIntent(app, "First", "<p>first</p>")).setup()
        page.newIntent(HtmlActivity.createIntent(app, "Second", "<p>second</p>"))
        assertEquals("Second", page.get().supportActionBar?.title)
        // A rotation makes the screen again from the activity's intent.
        val again = StartRunner.open(page.get().intent) as AppCompatActivity
        assertEquals("Second", again.supportActionBar?.title)
    }

    companion object {
        @BeforeClass @JvmStatic fun startBackend() = StartRunner.startBackend()
        @AfterClass @JvmStatic fun stopBackend() = StartRunner.stopBackend()
    }
}
