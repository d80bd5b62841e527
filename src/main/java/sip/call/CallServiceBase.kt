/*
 * Runs an Android call service that binds to VoIpService when created and, once bound, passes
 * `voIpService` to the call control through `setCallService`. After that it starts proximity
 * monitoring on the main thread and arms a 40-second connect check. A broadcast receiver follows
 * Bluetooth headset and SCO audio changes, switching SCO on or off and asking the call control to
 * update the audio route. Subclasses supply `voIpService` and `stopCall`, and call
 * `registerRouter`, `startAudio` and `shutdown` as the call progresses. `scoActive` and
 * `proximityNear` are shared by the receiver, the sensor callback and the audio methods, and are
 * exposed through getters.
 */
package sip.call

import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothHeadset
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.PowerManager
import com.priravik.voiplib.VoIpBinder
import com.priravik.voiplib.VoIpService
import logging.Logger
import voip.CallServiceConnection
import voip.CallServiceRegistry
import voip.CallStateUtils
import kotlin.math.min

abstract class CallServiceBase : Service(), SensorEventListener {

    /**
     * Set only from the start intent's extra, and used as the fallback source for `displayName`.
     */
    private var peerName: String? = null
    /**
     * Records whether SCO was last requested on. The receiver clears it when the headset is not
     * connected, so a later `setBluetoothSco(true)` calls `startBluetoothSco` again.
     */
    private var scoActive = false
    private var proximityNear = false

    protected val audioManager: AudioManager by lazy { getSystemService(Context.AUDIO_SERVICE) as AudioManager }
    protected val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Ending either the binding or a null binding stops this service; a successful connection
     * leads to `initialize`.
     */
    protected val serviceConnection: CallServiceConnection = object: CallServiceConnection() {
        override fun onNullBinding(name: ComponentName?) {
            this@CallServiceBase.stopSelf()
        }

        override fun onServiceConnected(name: ComponentName?, binder: IBinder) {
            super.onServiceConnected(name, binder)
            Logger.tag("VoIP").log("CallService - bound to master service...")
            val r = runCatching {
                callControl()?.setCallService(voIpService)
            }
            // If `setCallService` throws, `initialize` is never posted, so neither proximity
            // monitoring nor the connect timeout starts.
            if(r.isFailure) return
            // Posting through `mainHandler` lets `removeCallbacksAndMessages` in `onDestroy`
            // cancel this if it has not yet run.
            mainHandler.post { this@CallServiceBase.initialize() }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            super.onServiceDisconnected(name)
            this@CallServiceBase.stopSelf()
        }
    }

    /**
     * Evaluated on first access only, so a `peerName` set afterwards does not change it.
     */
    private val displayName by lazy {
        peerName ?: "TAXI"
    }

    /**
     * Reference counted by default, so `startProximityMonitor` acquires only when not held, and
     * `shutdown` releases it once.
     */
    private val cpuWakeLock: PowerManager.WakeLock by lazy {
        (getSystemService(Context.POWER_SERVICE) as PowerManager).newWakeLock(
            PowerManager.PARTIAL_WAKE_LOCK or PowerManager.ON_AFTER_RELEASE,
            "com.example:sip-call"
        )
    }

    /**
     * Not reference counted, so the single release in `shutdown` turns it off however many times
     * it was acquired. It is null when no PowerManager is returned.
     */
    private val proximityWakeLock: PowerManager.WakeLock? by lazy {
        (getSystemService(Context.POWER_SERVICE) as? PowerManager)
            ?.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "com.example:sip-proximity")
            ?.apply { setReferenceCounted(false) }
    }

    /**
     * Null when lookup throws or the device has no adapter. Then `startAudio` sets the
     * communication mode directly and `shutdown` skips `stopBluetoothSco`.
     */
    private val bluetoothAdapter: BluetoothAdapter? = runCatching { BluetoothAdapter.getDefaultAdapter() }
        .getOrNull()
    private val bluetoothReceiver: BluetoothScoReceiver =
        BluetoothScoReceiver()

    protected abstract val voIpService: VoIpBinder
    protected abstract fun stopCall()

    /**
     * True when any output device has type SCO; a null from `firstOrNull` fails the `is` check.
     */
    private fun hasBluetoothHeadset() =
        audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS).firstOrNull {
            it.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO
        } is AudioDeviceInfo

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        Logger.tag("VoIP").log("CallServiceBase - CREATE")
        // The receiver is registered before binding, so headset events during the bind are not
        // missed.
        registerReceiver(
            bluetoothReceiver,
            IntentFilter().also {
                it.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
                it.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
            }
        )
        bindService(Intent(this, VoIpService::class.java), serviceConnection, Context.BIND_AUTO_CREATE)
    }

    /**
     * `stopCall` runs first, while the connection is still bound. Clearing the handler drops the
     * pending 40 s timeout and any 700 ms SCO start. Unregistering is wrapped because it throws if
     * the receiver is absent.
     */
    override fun onDestroy() {
        stopCall()
        mainHandler.removeCallbacksAndMessages(null)
        runCatching {
            (getSystemService(Context.SENSOR_SERVICE) as SensorManager).unregisterListener(this)
        }
        unbindService(serviceConnection)
        runCatching {
            unregisterReceiver(bluetoothReceiver)
        }
        Logger.tag("VoIP").log("VoIpCallServiceBase - ON DESTROY")
        super.onDestroy()
    }

    override fun onSensorChanged(event: SensorEvent?) {
        // Near only with no wired, SCO or speaker route and a reading below min(maxRange, 3). For
        // example, maxRange 5 gives threshold 3, so a value of 0 is near; maxRange 1 gives
        // threshold 1, so a value of 1 is not near. A null event counts as not near.
        val near = !audioManager.isWiredHeadsetOn &&
                !audioManager.isBluetoothScoOn &&
                !audioManager.isSpeakerphoneOn
                && event?.run { values[0] < min(sensor?.maximumRange ?: Float.MAX_VALUE, 3f) } ?: false
        if (near != proximityNear) {
            proximityNear = near
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if(intent?.hasExtra("EXTRA_SIP_PEER_NAME") == true) {
            peerName = intent.getStringExtra("EXTRA_SIP_PEER_NAME")
        }
        // The system will not recreate the service after it is killed.
        return START_NOT_STICKY
    }

    /**
     * Any failure, such as a missing sensor service, is swallowed, leaving the call without
     * proximity monitoring.
     */
    private fun startProximityMonitor() {
        try {
            if (!cpuWakeLock.isHeld) cpuWakeLock.acquire()
            (getSystemService(Context.SENSOR_SERVICE) as SensorManager)
                .apply {
                    registerListener(this@CallServiceBase, getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_NORMAL)
                }
        } catch (e: Exception) {
        }
    }

    open fun initialize() {
        Logger.tag("VoIP").log("CallServiceBase - INIT")
        startProximityMonitor()
        // After 40000 ms, if the call state is 5, `onConnectTimeout` is called on the call
        // control. If that throws, the service stops itself.
        mainHandler.postDelayed({
            if (CallStateUtils.getCallState(serviceConnection.callControl()) == 5) {
                kotlin.runCatching {
                    serviceConnection.callControl()?.onConnectTimeout()
                }
                    .exceptionOrNull()?.run { stopSelf() }
            }
        }, 40000)
    }

    /**
     * Tears down in order: SCO off (only with an enabled adapter), registry entry removed, both
     * wake locks released, and foreground notification removed before stopping.
     */
    protected fun shutdown() {
        bluetoothAdapter?.let { adapter ->
            if (!adapter.isEnabled) return@let
            val am = audioManager
            runCatching {
                am.stopBluetoothSco()
            }
        }

        CallServiceRegistry.getInstance().unregister(this)
        proximityWakeLock?.run {
            runCatching { if (isHeld) release() }
        }

        runCatching { if (cpuWakeLock.isHeld) cpuWakeLock.release() }
        stopForeground(true)
        stopSelf()
    }

    protected fun startAudio() {
        val adapter = bluetoothAdapter
        // With an enabled adapter and an SCO output, SCO is started and the mode is left to the
        // receiver, which sets MODE_IN_COMMUNICATION once SCO reports connected. Otherwise the
        // mode is set here.
        if (adapter != null && adapter.isEnabled) {
            val activateSco = hasBluetoothHeadset()
            setBluetoothSco(activateSco)

            if(!activateSco) {
                audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
            }
        } else {
            audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
        }

        proximityWakeLock?.run {
            runCatching {
                if (!isHeld) acquire()
            }
        }
    }

    private fun setBluetoothSco(activate: Boolean) {
        // Repeating the current state is a no-op, so AudioManager is only called on a change.
        if (activate != scoActive) {
            scoActive = activate
            if(activate) audioManager.startBluetoothSco()
            else audioManager.stopBluetoothSco()
        }
    }

    /**
     * Paired with the `unregister` call in `shutdown`.
     */
    protected fun registerRouter() {
        CallServiceRegistry.getInstance().register(this)
    }

    fun isScoActive() = scoActive

    fun isProximityNear() = proximityNear

    private inner class BluetoothScoReceiver: BroadcastReceiver() {

        override fun onReceive(context: Context?, received: Intent?) {
           val intent = received ?: return
           when(intent.action ?: return) {
               BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED -> {
                   val state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, -999);
                   val prev = intent.getIntExtra(BluetoothHeadset.EXTRA_PREVIOUS_STATE, -999)
                   Logger.tag("VoIP").log("BT-CONNECTION: $prev -> $state")
                    // Any state other than connected, such as disconnecting, clears `scoActive`
                    // without stopping SCO and asks the call control to reroute.
                    if(BluetoothHeadset.STATE_CONNECTED != state) {
                        scoActive = false
                        kotlin.runCatching {
                            serviceConnection.callControl()?.updateAudioRoute()
                        }
                    }
                   else {
                       val callState = CallStateUtils.getCallState(serviceConnection.callControl())
                       // A headset connecting while the call state is 6 gets SCO started after a
                       // 700 ms delay.
                       if(callState == 6) {
                           mainHandler.postDelayed({
                               setBluetoothSco(true)
                           }, 700)
                       }
                   }
               }
               AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED -> {
                   val audioState = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -999)
                   val prevState = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_PREVIOUS_STATE, -999)
                   Logger.tag("VoIP").log("BT-AUDIO $prevState -> $audioState")
                   if (AudioManager.SCO_AUDIO_STATE_DISCONNECTED == audioState) {
                       runCatching {
                           serviceConnection.callControl()?.updateAudioRoute()
                       }
                   } else if (AudioManager.SCO_AUDIO_STATE_CONNECTED == audioState) {
                       // On SCO connect, routing is forced onto SCO in communication mode before
                       // the call control updates the route.
                       if (!audioManager.isBluetoothScoOn) {
                           audioManager.isBluetoothScoOn = true
                       }
                       audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
                       runCatching {
                           serviceConnection.callControl()?.updateAudioRoute()
                       }
                   }
               }
           }
        }
    }

    companion object
}
