package jobs.mainscr

import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.feature.main.menu.MenuFragment
import com.priravik.priravik.feature.preferences.PreferencesActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import start.StartRunner
import res.R.id as ViewIds

/** Job 7: the main screen's menu tab, with the signed-in account, and its entries. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class MainScreenTest {

    @Test
    fun menuTabShowsTheAccountAndOpensSettings() {
        val main = Drive.open(Drive.signedInStart()) as MainActivityV2
        main.findViewById<BottomNavigationView>(ViewIds.bottom_navigation).selectedItemId = ViewIds.tabMenu
        Drive.idle(30)

        val menu = (main as FragmentActivity).supportFragmentManager.findFragmentById(ViewIds.navHostFragment)!!
            .childFragmentManager.primaryNavigationFragment as MenuFragment
        assertTrue(menu.binding.titleText.text.filter(Char::isDigit).endsWith("9995550101"))

        menu.binding.rowLayout.performClick()
        Drive.idle()
        assertEquals(PreferencesActivity::class.java.name, Drive.started().last().component?.className)
    }

    /** The stand-in forgets the session: the menu's next request is answered 401 and the screen signs out. */
    @Test
    fun sessionEndedAtTheServerSendsTheUserToLogin() {
        val main = Drive.open(Drive.signedInStart()) as MainActivityV2
        synchronized(StartRunner.server.state) { StartRunner.server.state.sessions.clear() }
        main.findViewById<BottomNavigationView>(ViewIds.bottom_navigation).selectedItemId = ViewIds.tabMenu
        Drive.idle(40)

        assertEquals(LoginActivity::class.java.name, Drive.started().lastOrNull()?.component?.className)
    }

    companion object {
        @BeforeClass @JvmStatic fun startBackend() = StartRunner.startBackend()
        @AfterClass @JvmStatic fun stopBackend() = StartRunner.stopBackend()
    }
}
