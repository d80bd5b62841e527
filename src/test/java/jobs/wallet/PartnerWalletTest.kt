package jobs.wallet

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.widget.SwitchCompat
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.feature.calsavo.CalsavoWalletInfoPanel
import com.priravik.priravik.feature.calsavo.CalsavoWalletTopUpMethodActivity
import com.priravik.priravik.feature.calsavo.CalsavoWalletTopUpPanel
import com.priravik.priravik.feature.calsavo.CreateCalsavoWalletActivity
import com.priravik.priravik.feature.main.menu.MenuFragment
import org.junit.After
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
 * the code sent opens the wallet (CalsavoCheckConfirmCode, CalsavoCreateAccount). The menu shows a
 * user's wallet: its card opens the wallet's info, its button the top-up methods (CalsavoGetTopUpMethods).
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

    @Test
    fun walletIsToppedUpFromTheMenu() {
        val state = StartRunner.server.state
        val id = "W" + state.nextId()
        synchronized(state) { state.wallets[WalletRunner.PHONE] = backend.obj("Id" to id, "IsActive" to true, "Saldo" to "12.00", "AccountVersionText" to "Basic") }
        val main = WalletRunner.mainScreen()
        WalletRunner.selectTab(main, res.R.id.tabMenu)
        var menu: MenuFragment? = null
        assertTrue("the menu shows the wallet", WalletRunner.idleUntil {
            menu = main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<MenuFragment>().firstOrNull()
            menu?.view != null && menu!!.binding.secondRowSubtitle.text.toString() == "12.00"
        })
        assertTrue("with its card", menu!!.binding.summaryBlock.root.isShown && menu!!.binding.detailBlock.actionButton.isShown)
        val childPanels = { menu!!.childFragmentManager.fragments }

        menu!!.binding.summaryBlock.root.performClick()
        var info: View? = null
        assertTrue("the wallet's info opens", WalletRunner.idleUntil {
            info = childPanels().filterIsInstance<CalsavoWalletInfoPanel>().firstOrNull()?.dialog?.window?.decorView
            info != null
        })
        assertEquals(id, info!!.findViewById<TextView>(res.R.id.walletId).text.toString())
        childPanels().filterIsInstance<CalsavoWalletInfoPanel>().single().dismiss()

        menu!!.binding.detailBlock.actionButton.performClick()
        val method = { title: String ->
            childPanels().filterIsInstance<CalsavoWalletTopUpPanel>().firstOrNull()?.view?.let { WalletRunner.viewsOf<RecyclerView>(it) }
                ?.flatMap { list -> (0 until list.childCount).map(list::getChildAt) }
                ?.firstOrNull { row -> WalletRunner.viewsOf<TextView>(row).any { it.text.toString() == title } }
        }
        assertTrue("the top-up methods come", WalletRunner.idleUntil { method("By transfer") != null })
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).clearNextStartedActivities()
        method("By transfer")!!.performClick()
        var next: Intent? = null
        assertTrue(WalletRunner.idleUntil { next = shadowOf(app).nextStartedActivity; next != null })
        assertEquals(CalsavoWalletTopUpMethodActivity::class.java.name, next!!.component!!.className)
        val topUp = StartRunner.open(next!!) as FragmentActivity
        val shown = { WalletRunner.allViews(topUp.window.decorView).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() } }
        val type = { WalletRunner.allViews(topUp.window.decorView).firstOrNull { row -> row.parent is RecyclerView && WalletRunner.viewsOf<TextView>(row).any { it.text.toString() == "ATM" } } }
        assertTrue("the method's ways are listed", WalletRunner.idleUntil { type() != null })
        type()!!.performClick()
        assertTrue("the way tells how to top up the wallet", WalletRunner.idleUntil { id in shown() && "At an ATM, choose a transfer to a wallet" in shown() })
    }

    @After
    fun noWallet() = synchronized(StartRunner.server.state) { StartRunner.server.state.wallets.clear() }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() = StartRunner.startBackend()

        @AfterClass
        @JvmStatic
        fun stopBackend() = StartRunner.stopBackend()
    }
}
