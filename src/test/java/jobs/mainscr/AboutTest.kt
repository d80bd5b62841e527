package jobs.mainscr

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.priravik.feature.webview.ui.WebViewActivity
import com.priravik.priravik.feature.main.menu.MenuFragment
import com.priravik.priravik.feature.preferences.PreferencesActivity
import jobs.wallet.WalletRunner
import kotlin.math.abs
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
import start.StartRunner
import webview.WebViewDataset
import res.R.id as ViewIds

/** The about screen shows the build's version, the service's about text and its legal links from hello; a web page opens in the app. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class AboutTest {

    /**
     * Drawn at a phone's size in the light theme: each menu row shows its word, the menu's links stand one under the
     * other, its text and the about screen that it opens read dark on light; a finger on the word of the Settings row
     * opens the settings, one on the word of the About row the about screen, whose toolbar shows the about title.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    fun aboutShowsTheServiceTextAndLegalLinks() {
        val main = Drive.open(Drive.signedInStart()) as FragmentActivity
        val menu = menuOf(main)
        val drawnMenu = StartRunner.drawn(main)
        val (help, site) = listOf("Help", "Our website").map { Drive.withText(menu.binding.tabRow, it)!! }
        assertTrue(WalletRunner.showsOn(drawnMenu, help) && WalletRunner.showsOn(drawnMenu, site))
        assertTrue(IntArray(2).also(help::getLocationInWindow)[1] + help.height <= IntArray(2).also(site::getLocationInWindow)[1])
        for (text in listOf(menu.binding.titleText, help)) shades(drawnMenu, text).let { (back, fore) -> assertTrue(back > 0.5 && fore < 0.5) }
        val b = menu.binding
        val words = mapOf(
            b.rowLayout to "Settings", b.secondRowLayout to "Payment account", b.thirdRowLayout to "Feedback",
            b.fourthRowLayout to "Notifications", b.footerLayout to "About", b.bottomLayout to "Share the app", b.buttonRow to "Exit",
        ).map { (row, word) -> word to Drive.withText(row, word) }.toMap()
        for ((word, view) in words) assertTrue(word, view != null && WalletRunner.showsOn(drawnMenu, view))

        Drive.tap(words["Settings"]!!)
        assertEquals(PreferencesActivity::class.java.name, Drive.started().single().component?.className)
        Drive.tap(words["About"]!!)
        val about = Drive.open(Drive.started().single())

        val text = Drive.view(about, "aboutText") as TextView
        // The about text is the service's remote string (a request of its own).
        StartRunner.runUntil { text.text.toString().contains("stand-in service of Riverton") }
        assertTrue(text.text.toString().contains("stand-in service of Riverton"))
        val links = Drive.view(about, "aboutRecycler") as RecyclerView
        assertEquals(2, links.adapter?.itemCount)
        // The version line names the version that the manifest gives.
        assertTrue((Drive.view(about, "versionText") as TextView).text.startsWith("Version 1.0, "))
        val drawn = StartRunner.drawn(about)
        for (name in listOf("versionText", "aboutText")) shades(drawn, Drive.view(about, name)).let { (back, fore) -> assertTrue(back > 0.5 && fore < 0.5) }
        // The toolbar's title is the about title.
        val title = Drive.withText(Drive.view(about, "appBar"), about.getString(res.R.string.aboutTitle))
        assertTrue(title != null && WalletRunner.showsOn(drawn, title))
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
        /** The main screen on its menu tab, with the menu config's links come in. */
        fun menuOf(main: FragmentActivity): MenuFragment {
            main.findViewById<BottomNavigationView>(ViewIds.bottom_navigation).selectedItemId = ViewIds.tabMenu
            fun menu() = main.supportFragmentManager.findFragmentById(ViewIds.navHostFragment)!!.childFragmentManager.primaryNavigationFragment as? MenuFragment
            StartRunner.runUntil { menu()?.view != null && Drive.withText(menu()!!.binding.tabRow, "Help") != null }
            return menu()!!
        }

        /** The lightness (0 to 1) of [view]'s background on the drawn [screen], its commonest colour, and of its text, the colour farthest from it. */
        fun shades(screen: Bitmap, view: View): Pair<Double, Double> {
            val area = Rect().also { assertTrue(view.getGlobalVisibleRect(it)) }
            val pixels = (area.top until area.bottom).flatMap { y -> (area.left until area.right).map { x -> screen.getPixel(x, y) } }
            fun lightness(colour: Int) = (0.299 * Color.red(colour) + 0.587 * Color.green(colour) + 0.114 * Color.blue(colour)) / 255
            val back = lightness(pixels.groupingBy { it }.eachCount().maxBy { it.value }.key)
            return back to pixels.map(::lightness).maxBy { abs(it - back) }
        }


        @BeforeClass @JvmStatic fun startBackend() = StartRunner.startBackend()
        @AfterClass @JvmStatic fun stopBackend() = StartRunner.stopBackend()
    }
}
