package start

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import backend.BackendServer
import com.priravik.priravik.feature.login.LoginPhoneFragment
import com.priravik.priravik.feature.login.LoginPhoneViewModel
import java.io.File
import java.time.Duration
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode

/**
 * The start, done the way the host does it (README "Start"): Robolectric builds MainApplication from
 * the manifest, the backend stand-in runs on this machine and the app finds it through its settings,
 * the launcher activity is launched and the main looper runs until the splash flow opens its next
 * screen. Run alone (`mvn test -Dtest=StartRunner`) it prints both screens and draws each to
 * target/start-*.png.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartRunner {

    @Test
    fun start() {
        val (splash, next) = launch()
        println("start: launcher ${splash.javaClass.name} -> ${next?.component?.className ?: "no next screen"}")
        screenshot(splash, "start-1-splash.png")
        next?.let { screenshot(open(it), "start-2-${it.component!!.shortClassName.substringAfterLast('.')}.png") }
    }

    companion object {
        lateinit var server: BackendServer

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            server = BackendServer()
            System.setProperty("vendor.hosts", server.start())
            System.setProperty("javax.net.ssl.trustStore", server.trustStore.path)
            System.setProperty("javax.net.ssl.trustStorePassword", BackendServer.TRUST_PASSWORD)
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = server.stop()

        /** The permissions that the splash asks for, granted and each asked twice (the wizard is done). */
        fun permissionsAsked() {
            val app = RuntimeEnvironment.getApplication()
            val permissions = arrayOf(
                Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
            )
            shadowOf(app).grantPermissions(*permissions)
            val preferences = app.getSharedPreferences(app.packageName + "_preferences", Context.MODE_PRIVATE).edit()
            permissions.forEach { preferences.putInt(it, 2) }
            preferences.commit()
        }

        /**
         * A user signed in at the stand-in (SendCode and ConfirmAuthKey there), saved where the app
         * keeps its user (app.auth2.AuthPreferences' keys): the app starts signed in as [phone].
         */
        fun signIn(phone: String = "9995550101"): String {
            val session = server.state.sendCode(phone)
            server.state.confirm(phone, null, session.code)
            val app = RuntimeEnvironment.getApplication()
            app.getSharedPreferences(app.packageName + "_preferences", Context.MODE_PRIVATE).edit()
                .putString("phone", phone).putString("authKey", session.authKey).commit()
            return session.authKey
        }

        /** Launches the launcher activity; returns it and the intent of the next screen it starts. */
        fun launch(timeoutMillis: Long = 30_000): Pair<Activity, Intent?> {
            val app = RuntimeEnvironment.getApplication()
            val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            val splash = open(intent)
            val deadline = System.currentTimeMillis() + timeoutMillis
            var next: Intent? = null
            // The network and the IO dispatcher run on real threads; the main looper runs here.
            while (next == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                next = shadowOf(app).nextStartedActivity
                if (next == null) Thread.sleep(50)
            }
            return splash to next
        }

        /** Runs the main looper (the network and IO threads run meanwhile) until [done]; fails on the timeout. */
        fun runUntil(timeoutMillis: Long = 20_000, done: () -> Boolean) {
            val deadline = System.currentTimeMillis() + timeoutMillis
            while (!done()) {
                check(System.currentTimeMillis() < deadline) { "timed out" }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(50)
            }
        }

        /**
         * The login's phone field once the login is ready to take a phone: its countries are loaded and it
         * has written its own value (the chosen prefix, at least "+") into the field, which it would write
         * over a phone typed earlier. The first start is slow on a loaded machine.
         */
        fun loginPhoneField(login: Activity): EditText {
            runUntil(60_000) {
                (login as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<LoginPhoneFragment>()
                    .any { it.view != null && ViewModelProvider(it)[LoginPhoneViewModel::class.java].phoneState.value != null }
            }
            return login.findViewById(res.R.id.phone_input)
        }

        /** Creates, starts and resumes the activity that the intent names (an alias by its target). */
        @Suppress("UNCHECKED_CAST")
        fun open(intent: Intent): Activity {
            val app = RuntimeEnvironment.getApplication()
            val info = app.packageManager.resolveActivity(intent, 0)?.activityInfo
            val name = info?.targetActivity ?: info?.name ?: intent.component!!.className
            return Robolectric.buildActivity(Class.forName(name) as Class<Activity>, intent).setup().get()
        }

        /** Draws the activity's window framed, as the screen shows it, to target/[name]. */
        fun screenshot(activity: Activity, name: String) {
            File("target", name).outputStream().use { drawn(activity).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }

        /**
         * The activity's window drawn (native graphics) framed: Robolectric runs no frames by itself, so the
         * main looper's clock goes on 100 ms 15 times and the window is drawn after each, so that fades end.
         */
        fun drawn(activity: Activity): Bitmap = drawn(activity.window.decorView)

        /** [view]'s window drawn framed, as [drawn] draws an activity's (a dialog's or a panel's). */
        fun drawn(view: View): Bitmap {
            val bitmap = Bitmap.createBitmap(maxOf(view.width, 1), maxOf(view.height, 1), Bitmap.Config.ARGB_8888)
            repeat(15) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                bitmap.eraseColor(0)
                view.draw(Canvas(bitmap))
            }
            return bitmap
        }
    }
}
