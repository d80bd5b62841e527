package voip

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import com.priravik.voiplib.CallControl
import com.priravik.voiplib.VoIpService

/**
 * Binds to the VoIP master service and hands out its call control while bound; the control is
 * null before the binding and after a disconnect. A bind that throws or finds no service is
 * reported through onConnectionError.
 */
open class CallServiceConnection : ServiceConnection {

    private var control: CallControl? = null

    fun callControl(): CallControl? = control

    fun getController(): CallControl? = control

    fun isConnected(): Boolean = control != null

    val isBound: Boolean get() = control != null

    fun bind(context: Context) = bind(context, null)

    /**
     * params are put on the bind intent as extras: the SIP account VoIpService.onBind reads.
     */
    fun bind(context: Context, params: Bundle?) {
        try {
            val intent = Intent(context, VoIpService::class.java).apply { params?.let { putExtras(it) } }
            val bound = context.bindService(intent, this, Context.BIND_AUTO_CREATE)
            if (!bound) {
                onConnectionError(IllegalStateException("VoIP service is not available"))
            }
        } catch (e: Exception) {
            onConnectionError(e)
        }
    }

    /**
     * Unbinding a connection that is not bound is ignored.
     */
    fun unbind(context: Context) {
        control = null
        runCatching { context.unbindService(this) }
    }

    override fun onServiceConnected(name: ComponentName?, binder: IBinder) {
        control = CallControl.Stub.asInterface(binder)
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        control = null
    }

    open fun onConnectionError(error: Throwable) {
    }
}
