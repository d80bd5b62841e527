package app.device

import android.content.Context
import android.os.Build
import app.device.api.ServiceInfo
import app.preferences2.PseudoUuidStorage
import com.priravik.tools.DeviceInfo
import javax.inject.Inject

/**
 * The device's identity as the backend and the analytics see it: its model, its Wi-Fi address, its
 * device id, the analytics client id (once the analytics session has stored one) and the mobile
 * country code of the SIM's operator.
 */
class DeviceManager @Inject constructor(private val context: Context) : ServiceInfo {

    override val name: String?
        get() = Build.MODEL

    override val address: String
        get() = DeviceInfo.getWifiMacAddress(context)

    override val udid: String
        get() = DeviceInfo.getDeviceId(context)

    override val userId: String?
        get() = PseudoUuidStorage(context).getPseudoUuid().takeIf { it.isNotBlank() }

    override fun getMcc(): String? = DeviceInfo.getMCC(context)
}
