package jobs.wallet

import android.widget.EditText
import android.widget.TextView
import com.priravik.priravik.feature.premium.PremiumDetailsActivity
import com.priravik.priravik.feature.premium.PremiumProgramFragment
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
import start.StartRunner

/**
 * Promo codes on the bonus tab (the promo deep link's tab): a good code is activated at the
 * stand-in (ActivatePromo), its promo opens and the account shows its bonus; an empty field and an
 * unknown code activate nothing.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class PromoCodeTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun promoCodeIsActivatedAndMistakesAreTold() {
        val main = WalletRunner.mainScreen()
        main.openPromoTab(null)
        val promo = { main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<PremiumProgramFragment>().firstOrNull()?.view }
        val input = { promo()?.findViewById<EditText>(res.R.id.search_input)?.takeIf { it.isShown && it.isEnabled } }
        assertTrue("the promo tab is open", WalletRunner.idleUntil { input() != null })
        val activate = { code: String ->
            input()!!.setText(code)
            // A tap through the window on the button's word.
            Drive.tap(Drive.withText(promo()!!.findViewById(res.R.id.action_button), main.getString(res.R.string.activateButton))!!)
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

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() = StartRunner.startBackend()

        @AfterClass
        @JvmStatic
        fun stopBackend() = StartRunner.stopBackend()
    }
}
