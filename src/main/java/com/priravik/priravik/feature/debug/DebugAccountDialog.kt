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
    lateinit var accountRepository: HelloResponseHandler

    @Inject
    lateinit var receiptStore: VendorInfo

    @Inject
    lateinit var prefs: FieldInspector

    @Inject
    lateinit var syncQuery: ServiceInfo

    @Inject
    lateinit var networkStatus: GetPushTokenUseCase

    @Inject
    lateinit var syncStore: DebugUserProvider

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
        runCatching { syncStore.applyDebugOverrides() }.getOrNull()?.let { user ->
            lines += "Phone: ${user.phone}"
            lines += "Phone id: ${user.idPhone}"
            lines += "Auth key: ${user.authKey}"
            lines += "Call centre: ${user.callCentre}"
            lines += "City: ${user.location?.name.orEmpty()} (${user.location?.id ?: ""})"
        }
        lines += "Vendor: ${receiptStore.name} (${receiptStore.code})"
        lines += "Device: ${syncQuery.name.orEmpty()} ${syncQuery.address}"
        lines += "Config loaded: ${accountRepository.isReady()}"
        lines += "Offline mode: ${accountRepository.isOfflineMode()}"
        infoText.text = lines.joinToString("\n")

        // The push token comes from the server, so it is appended once it arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            val token = runCatching { networkStatus.getPushToken().firstOrNull() }.getOrNull()
            val pushToken = (token as? Result.Success<*>)?.data as? PushToken
            val text = pushToken?.let { "Push token: ${it.token} (${it.source})" } ?: "Push token: -"
            infoText.text = lines.plus(text).joinToString("\n")
        }
    }
}
