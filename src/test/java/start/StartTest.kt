package start

import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.feature.permission.PermissionsWizardActivity
import com.priravik.priravik.feature.splash.SplashScreen
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode

/**
 * The start from the launcher, under MainApplication and against the backend stand-in: which
 * screen the splash flow opens for a new user on a first launch and for a signed-in
 * user who has answered the permission questions.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class StartTest {

    @Test
    fun newUserOnFirstLaunchIsAskedForPermissions() {
        val (splash, next) = StartRunner.launch()
        assertTrue(splash is SplashScreen)
        assertEquals(PermissionsWizardActivity::class.java.name, next?.component?.className)
    }

    @Test
    fun signedInUserReachesTheMainScreen() {
        StartRunner.permissionsAsked()
        StartRunner.signIn()
        val (_, next) = StartRunner.launch()
        assertEquals(MainActivityV2::class.java.name, next?.component?.className)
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
