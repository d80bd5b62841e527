package jobs.chat

import android.Manifest
import android.app.ActivityManager
import android.app.KeyguardManager
import android.app.Notification
import android.app.NotificationManager
import android.bluetooth.BluetoothAdapter
import android.content.ComponentName
import android.content.Intent
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.priravik.priravik.feature.chat.ChatActivity
import com.priravik.priravik.feature.voip.VoIpCallService
import com.priravik.voiplib.CallControl
import com.priravik.voiplib.VoIpService
import jobs.chat.ChatJobs.find
import jobs.chat.ChatJobs.idleUntil
import jobs.chat.ChatJobs.openCallMethods
import jobs.chat.ChatJobs.orderWithDriver
import jobs.chat.ChatJobs.row
import jobs.chat.ChatJobs.toolbar
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.pjsip.pjsua2.Endpoint
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.AudioDeviceInfoBuilder
import org.robolectric.shadows.ShadowNetworkCapabilities
import start.StartRunner

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
// The VoIP library loads the native pjsua2 library: instrumented, its loadLibrary is the host's
// no-op, and stubs/org/pjsip stands for the library's Java side.
@Config(instrumentedPackages = ["com.priravik.voiplib"])
class VoIpCallTest {

    /**
     * With the SIP account that the order socket hands out, the driver's internet call rings:
     * the call service shows the incoming call with its answer and decline actions, and answering
     * makes it an ongoing call, whose screen sends tones and switches the audio to the speaker;
     * its hang-up button ends the call and the account waits for the next call.
     */
    @Test
    fun driversInternetCallRingsAndIsAnswered() {
        val app = RuntimeEnvironment.getApplication()
        StartRunner.permissionsAsked()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        StartRunner.signIn(PHONE)
        onWifiInFront()
        // Android's part of binding: the VoIP master service, bound with the stand-in's account.
        val session = synchronized(StartRunner.server.state) { StartRunner.server.state.sessions.last { it.phone == PHONE && it.confirmed } }
        val bind = Intent(app, VoIpService::class.java)
            .putExtra("EXTRA_SIP_LOGIN", PHONE).putExtra("EXTRA_SIP_PASSWORD", session.socketToken.substringBefore('-'))
            .putExtra("EXTRA_SIP_REG_ADDR", "127.0.0.1:5060").putExtra("EXTRA_SIP_STUN_ADDR", "127.0.0.1:3478")
            .putExtra("EXTRA_SIP_USER_AGENT", "test")
        // Its onCreate makes any thread's uncaught exception end the process with status 1; this
        // JVM's other threads (Firebase's background ones throw at times) keep the runner's handler.
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        val master = Robolectric.buildService(VoIpService::class.java, bind).create().get()
        Thread.setDefaultUncaughtExceptionHandler(handler)
        val binder = master.onBind(bind)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, VoIpService::class.java), binder)

        // The order has its driver before the app starts, as the app loads it: made later, the socket's
        // pushes of its steps race the chat's start, which closes on a status without the driver.
        val order = orderWithDriver(PHONE)
        StartRunner.launch()
        // The order socket hands out the SIP account: the app binds the master service, which registers it.
        // The socket is up once it answers a ping.
        StartRunner.runUntil { StartRunner.server.socketPongs(PHONE).isNotEmpty().also { if (!it) StartRunner.server.pingSocket(PHONE) } }
        StartRunner.server.sendSipAccount(PHONE)
        idleUntil { shadowOf(app).boundServiceConnections.isNotEmpty() }
        assertEquals(1, shadowOf(app).boundServiceConnections.size)
        idleUntil { (binder as CallControl).state == 3 }
        // Registered, the app is offered the driver's internet call in the chat's call methods:
        // choosing it dials no number and asks the driver (CallTo), who then calls in.
        val chat = StartRunner.open(Intent(app, ChatActivity::class.java).putExtra("ride_id", order.id)) as FragmentActivity
        StartRunner.runUntil { toolbar(chat)?.menu?.findItem(res.R.id.actionCall)?.isVisible == true }
        row(openCallMethods(chat), "Internet call").performClick()
        idleUntil { find(chat.window.decorView, "Robin will call you back") != null }
        assertEquals(false, generateSequence { shadowOf(app).nextStartedActivity }.any { it.action == Intent.ACTION_DIAL })
        Endpoint.instance().remoteIncomingCall("127.0.0.1", "sip:driver@127.0.0.1", "INVITE sip:$PHONE@127.0.0.1 SIP/2.0")
        var started: Intent? = null
        idleUntil { shadowOf(app).nextStartedService?.takeIf { it.component?.className == VoIpCallService::class.java.name }?.also { started = it } != null }
        // A Bluetooth headset is connected: the answered call's audio goes to it (SCO).
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        val call = Robolectric.buildService(VoIpCallService::class.java, started).create()
        shadowOf(call.get().getSystemService(AudioManager::class.java)).setOutputDevices(listOf(AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BLUETOOTH_SCO).build()))
        call.startCommand(0, 1)
        idleUntil { callNotification(app) != null }
        assertEquals(listOf("Decline call", "Accept call"), actions(app))

        // Accept: the notification's broadcast reaches the call service, which answers the call.
        callNotification(app)!!.actions[1].actionIntent.send()
        var accept: Intent? = null
        idleUntil { shadowOf(app).nextStartedService?.takeIf { it.action == "ACCEPT_CALL" }?.also { accept = it } != null }
        call.withIntent(accept).startCommand(0, 2)
        idleUntil { (binder as CallControl).state == 6 && actions(app) == listOf("End call") }
        assertEquals(6, (binder as CallControl).state)
        assertEquals(listOf("End call"), actions(app))

        // The call screen, as the notification opens it: its dialpad sends tones to the far end,
        // and its route button offers the headset's routes, of which the speaker is chosen. The
        // phone is locked: the screen shows over the lock screen and asks to dismiss it.
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)
        val screen = StartRunner.open(shadowOf(callNotification(app)!!.contentIntent).savedIntent) as FragmentActivity
        idleUntil { screen.findViewById<View>(res.R.id.primaryGroup).visibility == View.VISIBLE }
        val audio = screen.getSystemService(AudioManager::class.java)
        screen.findViewById<View>(res.R.id.firstIconButton).performClick()
        val dialpad = screen.supportFragmentManager.findFragmentByTag("DTMF_DIALPAD")!!.requireView()
        find(dialpad, "5")!!.performClick()
        find(dialpad, "#")!!.performClick()
        idleUntil { Endpoint.instance().calls.values.single().sentDtmf == "5#" }
        assertEquals("5#", Endpoint.instance().calls.values.single().sentDtmf)

        screen.findViewById<View>(res.R.id.thirdIconButton).performClick()
        idleUntil { screen.supportFragmentManager.findFragmentByTag("audio_routes_fragment")?.view != null }
        screen.supportFragmentManager.findFragmentByTag("audio_routes_fragment")!!.requireView().findViewById<View>(res.R.id.secondRow).performClick()
        idleUntil { audio.isSpeakerphoneOn && screen.supportFragmentManager.findFragmentByTag("audio_routes_fragment") == null }
        assertEquals(true, audio.isSpeakerphoneOn)
        assertEquals(null, screen.supportFragmentManager.findFragmentByTag("audio_routes_fragment"))

        // The screen's hang-up button ends the call and closes the screen.
        screen.findViewById<View>(res.R.id.centerFab).performClick()
        idleUntil { (binder as CallControl).state == 3 && callNotification(app) == null && screen.isFinishing }
        assertEquals(true, screen.isFinishing)
        assertEquals(3, (binder as CallControl).state)
        assertEquals(null, callNotification(app))
    }

    private fun actions(app: android.app.Application) = callNotification(app)?.actions?.map { it.title.toString() }

    private fun callNotification(app: android.app.Application): Notification? =
        shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.firstOrNull { it.channelId == "3" }

    /** The device's part: a Wi-Fi connection and the app in front. */
    private fun onWifiInFront() {
        val app = RuntimeEnvironment.getApplication()
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)
        val process = ActivityManager.RunningAppProcessInfo(app.packageName, android.os.Process.myPid(), arrayOf(app.packageName))
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(listOf(process))
    }

    companion object {
        const val PHONE = "9995550164"

        @BeforeClass @JvmStatic fun startBackend() = StartRunner.startBackend()
        @AfterClass @JvmStatic fun stopBackend() = StartRunner.stopBackend()
    }
}
