package jobs.wallet

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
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
 * view, the card filled in there is listed, and a tap on an account chooses it. The user's own
 * account lists its cards, and one is deleted there (AlfaDeleteBinding).
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class PaymentMethodsTest {

    @Test
    fun methodsAreListedACardIsBoundAndOneChosen() {
        val main = WalletRunner.mainScreen()
        var chosen: PaymentMethodUI? = null
        val panel = WalletRunner.methodsPanel(main) { chosen = it }
        val row = { title: String -> WalletRunner.methodRow(panel, title) }
        val addCard = main.getString(res.R.string.addCardTitle)
        // The user's own account shows its balance.
        assertTrue("the user's account is listed", WalletRunner.idleUntil { row("Balance: 0.00 EUR") != null && row(addCard) != null })

        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).clearNextStartedActivities()
        row(addCard)!!.performClick()
        var next: Intent? = null
        assertTrue("the binding form opens", WalletRunner.idleUntil { next = shadowOf(app).nextStartedActivity; next != null })
        assertEquals(WebViewActivity::class.java.name, next!!.component!!.className)
        val web = StartRunner.open(next!!)
        // The user fills the bank's form; the bank sends the browser on to the web view's close command with its text.
        val webView = WalletRunner.viewsOf<WebView>(web.window.decorView).single()
        val back = WalletRunner.submitBankForm(shadowOf(webView).lastLoadedUrl, "pan" to "4111 1111 1111 1111", "expiry" to "12/30")!!
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, back)
        assertTrue("the bank's page closes", WalletRunner.idleUntil { web.isFinishing })
        shadowOf(main).receiveResult(web.intent, shadowOf(web).resultCode, shadowOf(web).resultIntent)
        // The account now pays with the card bound (its masked number).
        assertTrue("the card is listed", WalletRunner.idleUntil { row("411111******1111") != null })

        WalletRunner.pause()
        row("411111******1111")!!.performClick()
        assertTrue(WalletRunner.idleUntil { chosen != null })
        assertEquals("My account", chosen!!.name)
    }

    @Test
    fun aCardIsDeletedFromTheAccount() {
        val state = StartRunner.server.state
        val card = backend.obj("BindingId" to state.nextId(), "Name" to "VISA", "CardStatus" to "ACTIVE", "CanDeleted" to true, "MaskedPan" to "411111******1111")
        synchronized(state) { state.cards[WalletRunner.PHONE] = mutableListOf(card) }
        val account = WalletRunner.accountScreen()
        val cards = { account.findViewById<RecyclerView>(res.R.id.sectioned_recycler_view) }
        val cardRow = {
            cards()?.let { list -> (0 until list.childCount).map(list::getChildAt) }.orEmpty()
                .firstOrNull { it.findViewById<TextView>(res.R.id.list_item_bank_card_title)?.text?.toString() == "411111******1111" }
        }
        assertTrue("the card is listed", WalletRunner.idleUntil { cardRow() != null })
        cardRow()!!.findViewById<View>(res.R.id.list_item_bank_card_icon).performClick()
        var delete: View? = null
        assertTrue("deleting is asked", WalletRunner.idleUntil {
            val dialog = account.supportFragmentManager.findFragmentByTag("FRAGMENT_DIALOG_TAG") as? DialogFragment
            delete = dialog?.dialog?.window?.decorView?.let { WalletRunner.buttonWithText(it, "Delete") }
            delete != null
        })
        delete!!.performClick()
        assertTrue("the card is unbound", WalletRunner.idleUntil { synchronized(state) { state.cards[WalletRunner.PHONE]!!.isEmpty() } })
        assertTrue("and no longer listed", WalletRunner.idleUntil { cardRow() == null })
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
