package jobs.login

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Looper
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.feature.permission.PermissionsWizardActivity
import java.time.Duration
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import res.R
import start.StartRunner

/**
 * The first launch's permission wizard, opened by the splash: the user allows each permission it
 * shows (notifications, location, phone state), the wizard returns RESULT_OK to the splash and the
 * splash goes on to the main screen.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class PermissionWizardTest {

    @Test
    fun newUserAllowsEachPermissionTheSplashAsksFor() {
        val app = RuntimeEnvironment.getApplication()
        val (splash, wizardIntent) = StartRunner.launch()
        val wizard = Robolectric.buildActivity(PermissionsWizardActivity::class.java, wizardIntent).setup().get()
        val asked = mutableListOf<String>()
        while (!wizard.isFinishing && asked.size < 8) {
            // The button takes one tap a second.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
            wizard.findViewById<TextAccentButton>(R.id.sectionButton).performSectionClick(0)
            val request = shadowOf(wizard).lastRequestedPermission!!
            asked += request.requestedPermissions
            shadowOf(app).grantPermissions(*request.requestedPermissions)
            wizard.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(listOf("POST_NOTIFICATIONS", "ACCESS_FINE_LOCATION", "READ_PHONE_STATE"), asked.distinct().map { it.substringAfterLast('.') })
        assertEquals(Activity.RESULT_OK, shadowOf(wizard).resultCode)

        // The splash takes the wizard's answer and goes on to its next screen (the queue first holds
        // the wizard's own permission requests, which name no component).
        while (shadowOf(app).nextStartedActivity != null) Unit
        shadowOf(splash).receiveResult(wizardIntent!!, shadowOf(wizard).resultCode, shadowOf(wizard).resultIntent)
        val next = waitFor(30_000) { shadowOf(app).nextStartedActivity }
        assertEquals(MainActivityV2::class.java.name, next.component?.className)
    }

    @Test
    fun returningUserMissingOnlyNotificationsIsAskedForThemAndGoesOn() {
        // The wizard is done (each permission asked twice); only notifications are still denied.
        val app = RuntimeEnvironment.getApplication()
        StartRunner.permissionsAsked()
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val (splash, _) = StartRunner.launch()
        val request = shadowOf(splash).lastRequestedPermission!!
        assertEquals(listOf("POST_NOTIFICATIONS"), request.requestedPermissions.map { it.substringAfterLast('.') })

        shadowOf(app).grantPermissions(*request.requestedPermissions)
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        while (shadowOf(app).nextStartedActivity != null) Unit
        val next = waitFor(30_000) { shadowOf(app).nextStartedActivity }
        assertEquals(MainActivityV2::class.java.name, next.component?.className)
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

/** Runs the main looper (the network works on its own threads) until [get] gives a value. */
fun <T : Any> waitFor(timeoutMillis: Long = 20_000, get: () -> T?): T {
    val deadline = System.currentTimeMillis() + timeoutMillis
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        get()?.let { return it }
        check(System.currentTimeMillis() < deadline) { "timed out" }
        Thread.sleep(50)
    }
}
