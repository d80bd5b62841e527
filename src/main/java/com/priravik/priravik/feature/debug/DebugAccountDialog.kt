package com.priravik.priravik.feature.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.debug.FieldInspector
import app.device.api.ServiceInfo
import app.push.model.PushToken
import app.push2.GetPushTokenUseCase
import app.result.Result
import app.user.DebugUserProvider
import app.vendor.VendorInfo
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.priravik.priravik.data.HelloResponseHandler
import javax.inject.Inject
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import res.R.style as StyleIds

/**
 * Read-only account summary for testers: the signed-in user, the vendor, the device, the push
 * token and the config state. Values with debug overrides show the overridden value.
 */
class DebugAccountDialog : Hilt_DebugAccountDialog() {

    companion object {
        fun newInstance(): DebugAccountDialog = DebugAccountDialog()
    }

    @Inject
    lateinit var helloResponseHandler: HelloResponseHandler

    @Inject
    lateinit var vendorInfo: VendorInfo

    @Inject
    lateinit var debugManager: FieldInspector

    @Inject
    lateinit var deviceManager: ServiceInfo

    @Inject
    lateinit var getPushTokenUseCase: GetPushTokenUseCase

    @Inject
    lateinit var debugUserProvider: DebugUserProvider

    private lateinit var infoText: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, StyleIds.debugDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val padding = (16 * resources.displayMetrics.density).toInt()
        infoText = TextView(inflater.context).apply {
            setPadding(padding, padding, padding, padding)
            setTextIsSelectable(true)
        }
        return ScrollView(inflater.context).apply { addView(infoText) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val lines = mutableListOf<String>()
        runCatching { debugUserProvider.applyDebugOverrides() }.getOrNull()?.let { user ->
            lines += "Phone: ${user.phone}"
            lines += "Phone id: ${user.idPhone}"
            lines += "Auth key: ${user.authKey}"
            lines += "Call centre: ${user.callCentre}"
            lines += "City: ${user.location?.name.orEmpty()} (${user.location?.id ?: ""})"
        }
        lines += "Vendor: ${vendorInfo.name} (${vendorInfo.code})"
        lines += "Device: ${deviceManager.name.orEmpty()} ${deviceManager.address}"
        lines += "Config loaded: ${helloResponseHandler.isReady()}"
        lines += "Offline mode: ${helloResponseHandler.isOfflineMode()}"
        infoText.text = lines.joinToString("\n")

        // The push token comes from the server, so it is appended once it arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            val token = runCatching { getPushTokenUseCase.getPushToken().firstOrNull() }.getOrNull()
            val pushToken = (token as? Result.Success<*>)?.data as? PushToken
            val text = pushToken?.let { "Push token: ${it.token} (${it.source})" } ?: "Push token: -"
            infoText.text = lines.plus(text).joinToString("\n")
        }
    }
}
