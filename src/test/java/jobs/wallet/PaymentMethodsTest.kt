package jobs.wallet

import android.content.Intent
import app.payment.PaymentMethodUI
import com.priravik.feature.webview.ui.WebViewActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import start.StartRunner

/**
 * Payment methods: the panel the order screens open lists the user's accounts from the stand-in
 * (GetPaymentMethods); "add a card" opens the bank's binding form (AlfaCreateBinding) in the web
 * view, and a tap on an account chooses it.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class PaymentMethodsTest {

    @Test
    fun methodsAreListedACardIsAddedAndOneChosen() {
        val main = WalletRunner.mainScreen()
        var chosen: PaymentMethodUI? = null
        val panel = WalletRunner.methodsPanel(main) { chosen = it }
        val row = { title: String -> WalletRunner.methodRow(panel, title) }
        val addCard = main.getString(res.R.string.addCardTitle)
        // The user's own account shows its balance.
        val account = "Balance: 0.00 EUR"
        assertTrue("the user's account is listed", WalletRunner.idleUntil { row(account) != null && row(addCard) != null })

        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).clearNextStartedActivities()
        row(addCard)!!.performClick()
        var next: Intent? = null
        assertTrue("the binding form opens", WalletRunner.idleUntil { next = shadowOf(app).nextStartedActivity; next != null })
        assertEquals(WebViewActivity::class.java.name, next!!.component!!.className)
        assertTrue(next!!.getStringExtra("extraUrl")!!.startsWith(StartRunner.server.baseUrl + "acquiring/binding"))

        WalletRunner.pause()
        row(account)!!.performClick()
        assertTrue(WalletRunner.idleUntil { chosen != null })
        assertEquals("My account", chosen!!.name)
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() = StartRunner.startBackend()

        @AfterClass
        @JvmStatic
        fun stopBackend() = StartRunner.stopBackend()
    }
}
