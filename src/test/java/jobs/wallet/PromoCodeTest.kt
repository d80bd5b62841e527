package jobs.wallet

import android.widget.EditText
import android.widget.TextView
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.feature.premium.PremiumDetailsActivity
import com.priravik.priravik.feature.premium.PremiumProgramFragment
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
import android.view.View
import com.google.android.material.textfield.TextInputLayout
import jobs.mainscr.Drive
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Promo codes on the bonus tab (the promo deep link's tab): a good code is activated at the
 * stand-in (ActivatePromo), its promo opens and the account shows its bonus; an empty field and an
 * unknown code activate nothing.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class PromoCodeTest {

    @Test
    fun promoCodeIsActivatedAndMistakesAreTold() {
        val main = WalletRunner.mainScreen()
        main.openPromoTab(null)
        val promo = { main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<PremiumProgramFragment>().firstOrNull()?.view }
        val input = { promo()?.findViewById<EditText>(res.R.id.search_input)?.takeIf { it.isShown && it.isEnabled } }
        assertTrue("the promo tab is open", WalletRunner.idleUntil { input() != null })
        val activate = { code: String ->
            input()!!.setText(code)
            promo()!!.findViewById<TextAccentButton>(res.R.id.action_button).performSectionClick(0)
        }

        // An empty field sends nothing and is told; an unknown code comes back refused, the field
        // kept for editing (a pause between taps: the button drops a second tap within 1 s).
        activate("")
        assertTrue(WalletRunner.idleUntil { WalletRunner.snackText(main) == main.getString(res.R.string.emptyPromoCodeError) })
        WalletRunner.pause()
        activate("nosuchcode")
        assertTrue(WalletRunner.idleUntil { WalletRunner.snackText(main) == "No such promo code" })
        assertEquals("NOSUCHCODE", input()!!.text.toString())
        assertEquals(null, StartRunner.server.state.promos[WalletRunner.PHONE])

        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).clearNextStartedActivities()
        WalletRunner.pause()
        activate("welcome")
        var next: android.content.Intent? = null
        assertTrue("the activated promo opens", WalletRunner.idleUntil { next = shadowOf(app).nextStartedActivity; next != null })
        assertEquals(PremiumDetailsActivity::class.java.name, next!!.component!!.className)
        assertEquals(setOf("WELCOME"), StartRunner.server.state.promos[WalletRunner.PHONE])

        // The promo's screen shows the activated promo: its title above, its description below.
        val details = StartRunner.open(next!!) as PremiumDetailsActivity
        assertTrue(WalletRunner.idleUntil { details.supportActionBar?.title == "10% off your next trip" })
        assertEquals("For your first trip with us", details.findViewById<TextView>(res.R.id.titleText).text.toString())

        // The user's own account, opened from the menu, shows the bonus that the promo gives.
        val account = WalletRunner.accountFrom(main)
        assertTrue(WalletRunner.idleUntil { account.findViewById<TextView>(res.R.id.footer_title)?.text?.toString() == "10% off your next trip" })
    }

    /**
     * The account's bonus row opens the programme, drawn at a phone's size: the promo's title and
     * what the stand-in counts show with their words, the code field with its hint, and the share
     * button with its word shares the user's code; the ticket screen's panels, which share the
     * layout, don't show.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    fun premiumProgramShowsTheBonusWithItsWords() {
        synchronized(StartRunner.server.state) { StartRunner.server.state.promos[WalletRunner.PHONE] = mutableSetOf("WELCOME") }
        val account = WalletRunner.accountScreen()
        val row = { account.findViewById<View>(res.R.id.footer_layout)?.let { Drive.withText(it, account.getString(res.R.string.premiumProgramTitle)) } }
        assertTrue(WalletRunner.idleUntil { row() != null && account.findViewById<TextView>(res.R.id.footer_title).text.toString() == "10% off your next trip" })
        StartRunner.drawn(account)
        Drive.tap(row()!!)
        val program = { (account.supportFragmentManager.findFragmentByTag("fragmentPremiumProgram") as? PremiumProgramFragment)?.view }
        assertTrue("the programme opens", WalletRunner.idleUntil { program()?.findViewById<View>(res.R.id.info_panel)?.isShown == true })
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
        var chooser: android.content.Intent? = null
        assertTrue("the share sheet opens", WalletRunner.idleUntil { chooser = shadowOf(app).nextStartedActivity; chooser?.action == android.content.Intent.ACTION_CHOOSER })
        assertEquals("My promo code: R0101", chooser!!.getParcelableExtra<android.content.Intent>(android.content.Intent.EXTRA_INTENT)!!.getStringExtra(android.content.Intent.EXTRA_TEXT))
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
