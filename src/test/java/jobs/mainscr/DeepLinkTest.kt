package jobs.mainscr

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.priravik.feature.webview.ui.WebViewActivity
import com.priravik.priravik.data.OrderDeeplinkRepositoryImpl
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.feature.main.trips.TripsFragment
import com.priravik.priravik.feature.notifications.NotificationsActivity
import com.priravik.priravik.feature.order_service.OrderServiceFragment
import com.priravik.priravik.feature.profile.ProfileActivity
import com.priravik.priravik.feature.splash.SplashScreen
import com.priravik.priravik.struct.OrderDeeplink
import com.priravik.priravik.utils.applinks.HostsActivity
import com.priravik.priravik.utils.applinks.LoginProxyActivity
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger
import jobs.order.OrderPanel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import start.StartRunner
import res.R.id as ViewIds

/** App links open their screens; the addhost push replaces the backend hosts and restarts the app. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class DeepLinkTest {

    /** The screen that the link opens with the app running (a cold start goes through the splash first). */
    private fun follow(link: String): Intent {
        Drive.open(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        val next = Drive.started().single()
        if (next.component?.className != SplashScreen::class.java.name) return next
        assertEquals(link, next.dataString)
        Drive.open(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        return Drive.started().single()
    }

    @Test
    fun linksOpenTheirScreens() {
        Drive.signedInStart()
        val inbox = follow("priravik://app?action=notifications")
        assertEquals(NotificationsActivity::class.java.name, inbox.component?.className)
        assertTrue(Drive.open(inbox) is NotificationsActivity)

        val tab = follow("priravik://app?action=tab&id=menu")
        assertEquals(MainActivityV2::class.java.name, tab.component?.className)
        val main = Drive.open(tab)
        StartRunner.runUntil { main.findViewById<BottomNavigationView>(ViewIds.bottom_navigation).selectedItemId == ViewIds.tabMenu }
        assertEquals(ViewIds.tabMenu, main.findViewById<BottomNavigationView>(ViewIds.bottom_navigation).selectedItemId)
        val trips = Drive.open(follow("priravik://app?action=tab&id=trips")) as FragmentActivity
        StartRunner.runUntil { trips.supportFragmentManager.findFragmentById(ViewIds.navHostFragment)?.childFragmentManager?.fragments?.any { it is TripsFragment && it.isVisible } == true }

        val wrapped = follow("https://links.example/?deeplink=" + Uri.encode("priravik://app?action=params"))
        assertEquals(ProfileActivity::class.java.name, wrapped.component?.className)
        assertEquals("priravik://app?action=params", wrapped.dataString)
    }

    /** A redirect-host link without the deeplink parameter is routed as it is. */
    @Test
    fun redirectLinkWithoutDeepLinkIsRoutedAsItIs() {
        Drive.signedInStart()
        assertEquals(ProfileActivity::class.java.name, follow("https://links.example/?action=params").component?.className)
    }

    @Test
    fun addHostPushReplacesTheHostsAndRestarts() {
        Drive.signedInStart()
        HostsActivity.launch(Drive.app, "priravik", listOf("https://a.example/", "https://b.example/"), false)
        val hosts = Drive.open(Drive.started().single()) as FragmentActivity
        val dialog = hosts.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
        Drive.withText(dialog.dialog!!.window!!.decorView, hosts.getString(res.R.string.proceed))!!.performClick()
        // The hosts are saved and the user signed out before the restart, off the main thread.
        StartRunner.runUntil { hosts.isFinishing }

        assertEquals(setOf("https://a.example/", "https://b.example/"), Drive.preferences.getStringSet("hosts", null))
        val restart = Drive.started().single()
        assertEquals(SplashScreen::class.java.name, restart.component?.className)
        assertTrue(restart.getBooleanExtra("restart_application", false))
        assertTrue(hosts.isFinishing)
    }

    /** Signed out, a link to replace the host list asks first, with or without the silent flag. */
    @Test
    fun hostListLinkAsksFirst() {
        StartRunner.permissionsAsked()
        StartRunner.launch()
        Drive.started()
        val before = Drive.preferences.getStringSet("hosts", null)
        for (link in listOf("priravik://app?action=addhost&silent&hosts=https%3A%2F%2Fd.example%2F", "priravik://app?action=addhost&hosts=https%3A%2F%2Fd.example%2F")) {
            val hosts = Drive.open(follow(link)) as FragmentActivity
            assertEquals(1, hosts.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().size)
            assertEquals(before, Drive.preferences.getStringSet("hosts", null))
        }
    }

    /** The fast add-card link of the app's web host opens the add-card form, not the link's own page. */
    @Test
    fun fastAddCardWebLinkOpensTheAddCardForm() {
        Drive.signedInStart()
        val page = follow("https://links.example/?action=fastaddbankcard")
        assertEquals(WebViewActivity::class.java.name, page.component?.className)
        assertEquals("priravik://app?action=fastaddbankcard", page.getStringExtra("extraUrl"))
    }

    /** A saved order link reads back at once. */
    @Test
    fun orderLinkReadsBackAtOnce() {
        val repository = OrderDeeplinkRepositoryImpl(CoroutineScope(Dispatchers.Main))
        val link = OrderDeeplink(Uri.parse("priravik://app?action=tariff"), Intent(), OrderDeeplink.DeeplinkState.ConsumedState)
        runBlocking { repository.set(link) }
        assertEquals(link, repository.get().value)
    }

    /** A ride link with a tariff and a date: the order panel's time button shows the link's pickup time. */
    @Test
    fun rideLinkSetsItsPickupTime() {
        OrderPanel.open("9995550271")
        val date = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_YEAR, 1)
            set(Calendar.HOUR_OF_DAY, 10)
            set(Calendar.MINUTE, 30)
        }.let { SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.US).format(it.time) }
        val (_, panel) = OrderPanel.follow("priravik://order?t=1&d=" + Uri.encode(date))
        val time = (panel as OrderServiceFragment).binding.footer.bTime.findViewById<TextView>(res.R.id.tvText)
        StartRunner.runUntil { time.text.contains("10:30") }
    }

    /** A link the router doesn't know opens the main screen; the sign-in link of a signed-in user too. */
    @Test
    fun unknownAndSignInLinksOfASignedInUserOpenTheMainScreen() {
        Drive.signedInStart()
        assertEquals(MainActivityV2::class.java.name, follow("priravik://app?action=nosuch").component?.className)

        val proxy = follow("priravik://app?action=auth&phone=9995550101")
        assertEquals(LoginProxyActivity::class.java.name, proxy.component?.className)
        Drive.open(proxy)
        assertEquals(MainActivityV2::class.java.name, Drive.started().single().component?.className)
    }

    /** Signed out, the sign-in link opens the login with the link's phone (a phone with letters is dropped). */
    @Test
    fun signInLinkOfASignedOutUserOpensTheLoginWithItsPhone() {
        StartRunner.permissionsAsked()
        StartRunner.launch()
        Drive.started()
        Drive.open(Intent(Drive.app, LoginProxyActivity::class.java).setData(Uri.parse("priravik://app?action=auth&phone=9995550123")))
        val login = Drive.started().single()
        assertEquals(LoginActivity::class.java.name, login.component?.className)
        assertEquals("9995550123", login.getStringExtra("extraPhone"))

        Drive.open(Intent(Drive.app, LoginProxyActivity::class.java).setData(Uri.parse("priravik://app?action=auth&phone=99955x")))
        assertNull(Drive.started().single().getStringExtra("extraPhone"))
    }

    /** The host list's dialog cancelled: the hosts stay and the app doesn't restart. */
    @Test
    fun cancelledHostListKeepsTheHosts() {
        Drive.signedInStart()
        val before = Drive.preferences.getStringSet("hosts", null)
        HostsActivity.launch(Drive.app, "priravik", listOf("https://c.example/"), false)
        val hosts = Drive.open(Drive.started().single()) as FragmentActivity
        val dialog = hosts.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
        Drive.withText(dialog.dialog!!.window!!.decorView, hosts.getString(res.R.string.cancel))!!.performClick()
        Drive.idle(10)

        assertEquals(before, Drive.preferences.getStringSet("hosts", null))
        assertTrue(Drive.started().isEmpty())
        assertTrue(hosts.isFinishing)
    }

    /**
     * Signed out with location off, the add-card link reaches the order panel (OrderServiceFragment)
     * with no way to pay chosen: the panel waits for one and its error log shows no stack overflow.
     */
    @Test
    fun addCardLinkWithNoWayToPayWaitsOnTheOrderPanel() {
        val errors = mutableListOf<Throwable>()
        val log = Logger.getLogger(OrderServiceFragment::class.java.simpleName)
        val handler = object : Handler() {
            override fun publish(record: LogRecord) { record.thrown?.let { errors += it } }
            override fun flush() = Unit
            override fun close() = Unit
        }
        log.addHandler(handler)
        try {
            OrderPanel.open(null)
            val (main, panel) = OrderPanel.follow("priravik://app?action=addbankcard")
            Drive.idle(30)
            assertTrue(panel is OrderServiceFragment && !main.isFinishing)
        } finally {
            log.removeHandler(handler)
        }
        assertEquals(emptyList<Throwable>(), errors.filterIsInstance<StackOverflowError>())
    }

    companion object {
        @BeforeClass @JvmStatic fun startBackend() = StartRunner.startBackend()
        @AfterClass @JvmStatic fun stopBackend() = StartRunner.stopBackend()
    }
}
