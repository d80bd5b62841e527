package jobs.wallet

import android.content.Intent
import android.widget.EditText
import androidx.appcompat.widget.SwitchCompat
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.feature.calsavo.CreateCalsavoWalletActivity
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
 * The partner wallet: a user without one is invited (Hello's CalsavoAccount) to open it in the payment
 * methods panel; the form asks for a code (CalsavoRequestConfirmCode), a wrong code is refused, and
 * the code sent opens the wallet (CalsavoCheckConfirmCode, CalsavoCreateAccount).
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class PartnerWalletTest {

    @Test
    fun walletIsOpenedWithTheCodeSent() {
        val main = WalletRunner.mainScreen()
        // The user's wallet comes with the sign-in (Hello); the panel offers to open one.
        val panel = WalletRunner.methodsPanel(main)
        val register = main.getString(res.R.string.registerTitle)
        assertTrue("opening a wallet is offered", WalletRunner.idleUntil { WalletRunner.methodRow(panel, register) != null })
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).clearNextStartedActivities()
        WalletRunner.methodRow(panel, register)!!.performClick()
        var next: Intent? = null
        assertTrue(WalletRunner.idleUntil { next = shadowOf(app).nextStartedActivity; next != null })
        assertEquals(CreateCalsavoWalletActivity::class.java.name, next!!.component!!.className)
        val wallet = StartRunner.open(next!!)

        val firstName = { wallet.findViewById<EditText>(res.R.id.formFirstInput)?.takeIf { it.isEnabled } }
        assertTrue("the form opens", WalletRunner.idleUntil { firstName() != null })
        firstName()!!.setText("Ann")
        wallet.findViewById<EditText>(res.R.id.formThirdInput).setText("Lee")
        wallet.findViewById<SwitchCompat>(res.R.id.formSecondSwitch).isChecked = true
        WalletRunner.pause()
        wallet.findViewById<TextAccentButton>(res.R.id.formAccentButton).performSectionClick(0)
        val state = StartRunner.server.state
        val pin = { wallet.findViewById<EditText>(res.R.id.pinView) }
        assertTrue("a code is sent", WalletRunner.idleUntil { pin() != null && synchronized(state) { state.walletCodes[WalletRunner.PHONE] } != null })
        val code = synchronized(state) { state.walletCodes[WalletRunner.PHONE]!! }
        val confirm = { typed: String ->
            pin().setText(typed)
            wallet.findViewById<TextAccentButton>(res.R.id.btnConfirm).performSectionClick(0)
        }

        confirm(if (code == "0000") "1111" else "0000")
        assertTrue(WalletRunner.idleUntil { WalletRunner.snackText(wallet) == "Wrong code" })
        assertEquals(null, synchronized(state) { state.wallets[WalletRunner.PHONE] })

        WalletRunner.pause()
        confirm(code)
        assertTrue("the wallet is opened", WalletRunner.idleUntil { synchronized(state) { state.wallets[WalletRunner.PHONE] } != null })
        assertEquals("Ann", synchronized(state) { state.wallets[WalletRunner.PHONE]!!.get("FirstName").asString })
        assertTrue(WalletRunner.idleUntil { wallet.isFinishing })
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
