package jobs.wallet

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.priravik.feature.debt.ui.DebtDetailsActivity
import com.priravik.feature.webview.ui.WebViewActivity
import com.priravik.priravik.feature.premium.PremiumProgramFragment
import com.priravik.priravik.ui.fragments.PremiumInfoFragment
import jobs.mainscr.Drive
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
import start.StartRunner

/**
 * The user's own account from the menu: its balance (GetPaymentMethods), and a top-up
 * (ReplenishmentInfo) that opens the bank's payment page (AcquiringAddPay), a sum out of range
 * told; paid there, the top-up is listed in the account's movements (AccountMovements). Its
 * add-card row opens the bank's binding form (AlfaCreateBinding), whose closing text shows. A debt
 * shows there too: its panel (Debt) links to the list of the unpaid trips (DebtOrders).
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class AccountTest {

    /**
     * Drawn at a phone's size: the toolbar stands on top, the balance, the top-up link, the add-card
     * row and the form's button show their words, and open what they name to a finger; a top-up of
     * the user's own shows in the balance when the account is opened again from the menu.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    fun accountIsShownAndToppedUp() {
        val app = RuntimeEnvironment.getApplication()
        val main = WalletRunner.mainScreen()
        val account = WalletRunner.accountFrom(main)
        val balance = { account.findViewById<TextView>(res.R.id.summary_title)?.text?.toString() }
        assertTrue(WalletRunner.idleUntil { balance() == "0.00 EUR" })
        var drawn = StartRunner.drawn(account)
        val toolbar = WalletRunner.viewsOf<Toolbar>(account.window.decorView).single()
        val balancePanel = { account.findViewById<View>(res.R.id.summary_layout) }
        assertTrue(WalletRunner.showsOn(drawn, toolbar) && top(toolbar) + toolbar.height <= top(balancePanel()))
        val link = account.findViewById<TextView>(res.R.id.footer_value)
        assertEquals(account.getString(res.R.string.replenishmentTitle), link.text.toString())
        assertTrue(WalletRunner.showsOn(drawn, link))
        val addCard = Drive.withText(account.findViewById(res.R.id.sectioned_recycler_view), account.getString(res.R.string.addCardTitle))
        assertTrue("the add-card row shows its word", addCard != null && WalletRunner.showsOn(drawn, addCard))

        Drive.tap(link)
        val amount = { account.findViewById<EditText>(res.R.id.amountInput)?.takeIf { it.isShown } }
        assertTrue("the top-up form opens", WalletRunner.idleUntil { amount() != null })
        drawn = StartRunner.drawn(account)
        val submit = Drive.withText(account.findViewById(res.R.id.submitButton), account.getString(res.R.string.proceed))!!
        assertTrue(WalletRunner.showsOn(drawn, submit))
        val pay = { sum: String ->
            amount()!!.setText(sum)
            Drive.tap(submit)
        }
        pay("900")
        assertTrue(WalletRunner.idleUntil { WalletRunner.snackText(account) == "Enter a sum from 1 to 500" })

        shadowOf(app).clearNextStartedActivities()
        WalletRunner.pause()
        pay("50")
        var next: Intent? = null
        assertTrue("the bank's page opens", WalletRunner.idleUntil { next = shadowOf(app).nextStartedActivity; next != null })
        assertEquals(WebViewActivity::class.java.name, next!!.component!!.className)

        // Paid on the bank's page, the top-up is among the account's movements (AccountMovements).
        assertTrue(StartRunner.server.payOnBankPage(next!!.getStringExtra("extraUrl")!!))
        account.onBackPressed()
        assertTrue(WalletRunner.idleUntil { balancePanel() != null })
        StartRunner.drawn(account)
        Drive.tap(Drive.withText(balancePanel(), account.getString(res.R.string.historyTitle))!!)
        val row = { account.findViewById<RecyclerView>(res.R.id.list_recycler_view)?.findViewById<TextView>(res.R.id.textItemTitle) }
        assertTrue("the top-up is listed", WalletRunner.idleUntil { row()?.text?.toString() == "Top-up by card" })
        assertEquals("50.00 EUR", (row()!!.parent as View).findViewById<TextView>(res.R.id.textItemSubtitle).text.toString())

        account.finish()
        val again = WalletRunner.accountFrom(main)
        assertTrue("the balance holds the top-up", WalletRunner.idleUntil { again.findViewById<TextView>(res.R.id.summary_title)?.text?.toString() == "50.00 EUR" })
    }

    /**
     * The account's own add-card row opens the bank's form: left by the form's back arrow, no text
     * shows; filled in, the page closes with the bank's text, shown on the account, and the card is
     * listed there.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    fun aCardAddedOnTheAccountShowsTheBanksText() {
        val app = RuntimeEnvironment.getApplication()
        val account = WalletRunner.accountScreen()
        val cards = { account.findViewById<RecyclerView>(res.R.id.sectioned_recycler_view) }
        val addCard = { cards()?.let { Drive.withText(it, account.getString(res.R.string.addCardTitle)) } }
        val bankPage = {
            shadowOf(app).clearNextStartedActivities()
            StartRunner.drawn(account)
            Drive.tap(addCard()!!)
            var next: Intent? = null
            assertTrue("the binding form opens", WalletRunner.idleUntil { next = shadowOf(app).nextStartedActivity; next != null })
            StartRunner.open(next!!)
        }
        val closed = { web: Activity ->
            assertTrue("the bank's page closes", WalletRunner.idleUntil { web.isFinishing })
            shadowOf(account).receiveResult(web.intent, shadowOf(web).resultCode, shadowOf(web).resultIntent)
        }
        assertTrue("the add-card row is listed", WalletRunner.idleUntil { addCard() != null })

        var web = bankPage()
        StartRunner.drawn(web)
        Drive.tap(WalletRunner.viewsOf<Toolbar>(web.window.decorView).single().let { bar -> WalletRunner.viewsOf<ImageButton>(bar).single() })
        closed(web)
        WalletRunner.pause()
        assertEquals("left without a text, none shows", null, WalletRunner.snackText(account))

        web = bankPage()
        val webView = WalletRunner.viewsOf<WebView>(web.window.decorView).single()
        val back = WalletRunner.submitBankForm(shadowOf(webView).lastLoadedUrl, "pan" to "4111 1111 1111 1111", "expiry" to "12/30")!!
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, back)
        closed(web)
        assertTrue("the bank's text shows", WalletRunner.idleUntil { WalletRunner.snackText(account) == "The card is bound" })
        assertTrue("the card is listed", WalletRunner.idleUntil { cards()?.let { Drive.withText(it, "411111******1111") } != null })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    fun debtIsShownAndItsTripsListed() {
        val trip = WalletRunner.closedTrip().apply { debt = 12.5 }
        val account = WalletRunner.accountScreen()
        val app = RuntimeEnvironment.getApplication()
        val debt = account.findViewById<TextView>(res.R.id.row_value_one)
        assertTrue("the debt is shown", WalletRunner.idleUntil { debt.isShown && debt.text.toString() == "12.50 EUR" })
        StartRunner.drawn(account)
        Drive.tap(Drive.withText(account.findViewById(res.R.id.row_layout_one), account.getString(res.R.string.debtDetailsTitle))!!)

        var button: Button? = null
        assertTrue("its panel opens", WalletRunner.idleUntil {
            val panel = account.supportFragmentManager.findFragmentByTag("fragmentDebtInfo") as? DialogFragment
            button = panel?.dialog?.window?.decorView?.let { WalletRunner.buttonWithText(it, "Show trips") }
            button != null
        })
        // Drawn at the phone's size, the button is filled, apart from the sheet, and its word shows on it.
        val sheet = StartRunner.drawn(button!!.rootView)
        val at = Rect().also { button!!.getGlobalVisibleRect(it) }
        val fill = (at.left until at.right).flatMap { x -> (at.top until at.bottom).map { y -> sheet.getPixel(x, y) } }
            .groupingBy { it }.eachCount().maxBy { it.value }.key
        assertTrue("the button is filled", fill != sheet.getPixel(at.left - 1, at.centerY()))
        assertTrue("its word shows", (at.left until at.right).any { x -> (at.top until at.bottom).any { y -> contrast(sheet.getPixel(x, y), fill) > 0.4 } })
        shadowOf(app).clearNextStartedActivities()
        Drive.tap(button!!)
        val link = shadowOf(app).nextStartedActivity
        assertEquals("priravik://app?action=debtlist", link.dataString)
        StartRunner.open(link)
        val details = StartRunner.open(shadowOf(app).nextStartedActivity)
        assertEquals(DebtDetailsActivity::class.java.name, details.javaClass.name)
        val list = details.findViewById<RecyclerView>(res.R.id.recyclerView)
        assertTrue("the unpaid trip is listed", WalletRunner.idleUntil { list.childCount == 1 })
        // Its date is the trip's own (the stand-in's created is in seconds).
        val created = java.text.SimpleDateFormat("dd.MM.yyyy HH:mm", java.util.Locale.US).format(java.util.Date(trip.created * 1000))
        assertTrue(created, WalletRunner.idleUntil { WalletRunner.viewsOf<TextView>(list).any { it.text.toString() == created } })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    fun activatedPromoIsExplained() {
        // A promo code the user activated earlier (ActivatePromo): the own account's Save item
        // shows what it gives (BonusPrompt), under its own title.
        synchronized(StartRunner.server.state) { StartRunner.server.state.promos[WalletRunner.PHONE] = mutableSetOf("WELCOME") }
        val account = WalletRunner.accountScreen()
        assertTrue("the Save item shows", WalletRunner.idleUntil { shadowOf(account).optionsMenu?.findItem(res.R.id.save)?.isVisible == true })
        shadowOf(account).clickMenuItem(res.R.id.save)
        val prompt = { (account.supportFragmentManager.findFragmentByTag("fragmentPremialInfo") as? PremiumInfoFragment)?.view?.findViewById<TextView>(res.R.id.tv_premium_text)?.text?.toString() }
        assertTrue(WalletRunner.idleUntil { prompt() == "For your first trip with us" })
        assertEquals(account.getString(res.R.string.premialInfoTitle), (account as AppCompatActivity).supportActionBar!!.title)

        // Back on the account, its bonus row shows what the promo gives, and a tap opens the programme.
        account.onBackPressed()
        val bonus = { account.findViewById<TextView>(res.R.id.footer_title)?.takeIf { it.text.toString() == "10% off your next trip" } }
        assertTrue(WalletRunner.idleUntil { bonus() != null })
        assertTrue(WalletRunner.showsOn(StartRunner.drawn(account), bonus()!!))
        Drive.tap(Drive.withText(account.findViewById(res.R.id.footer_layout), account.getString(res.R.string.premiumProgramTitle))!!)
        val program = { (account.supportFragmentManager.findFragmentByTag("fragmentPremiumProgram") as? PremiumProgramFragment)?.view }
        assertTrue("the programme opens", WalletRunner.idleUntil { program()?.findViewById<View>(res.R.id.info_panel)?.isShown == true })

        // Drawn, the programme shows the promo's title and what the stand-in counts with their words,
        // the code field with its hint, and no panel of the ticket screen, which shares the layout;
        // its share button, with its word, shares the user's code.
        val screen = program()!!
        val drawn = StartRunner.drawn(account)
        val title = screen.findViewById<TextView>(res.R.id.title)
        val amount = screen.findViewById<TextView>(res.R.id.subtitle)
        assertEquals("10% off your next trip", title.text.toString())
        assertEquals("Active promo codes: 1", amount.text.toString())
        assertTrue("the bonus shows", WalletRunner.showsOn(drawn, title) && WalletRunner.showsOn(drawn, amount))
        val field = screen.findViewById<TextInputLayout>(res.R.id.input_layout)
        assertEquals(account.getString(res.R.string.promoCodeHint), field.hint?.toString())
        assertTrue(WalletRunner.showsOn(drawn, field))
        assertTrue("no ticket panel", listOf(res.R.id.coordinator_status_panel, res.R.id.coordinator_toolbar_panel).none { screen.findViewById<View>(it).isShown })
        val share = Drive.withText(screen.findViewById(res.R.id.secondary_button), account.getString(res.R.string.shareCodeButton))!!
        assertTrue("the share button shows", WalletRunner.showsOn(drawn, share))
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).clearNextStartedActivities()
        Drive.tap(share)
        var chooser: Intent? = null
        assertTrue("the share sheet opens", WalletRunner.idleUntil { chooser = shadowOf(app).nextStartedActivity; chooser?.action == Intent.ACTION_CHOOSER })
        assertEquals("My promo code: R0101", chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
    }

    private fun top(view: View) = IntArray(2).also(view::getLocationInWindow)[1]

    /** The difference of two colours' lightness, 0 to 1. */
    private fun contrast(one: Int, other: Int) = Math.abs(Color.luminance(one) - Color.luminance(other))

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() = StartRunner.startBackend()

        @AfterClass
        @JvmStatic
        fun stopBackend() = StartRunner.stopBackend()
    }
}
