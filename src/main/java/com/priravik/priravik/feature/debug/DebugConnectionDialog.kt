/*
 * A bottom sheet for editing debug connection settings. newInstance packs the starting values into
 * the arguments bundle, and onViewCreated copies them into the form fields. The change-server
 * switch controls whether the URL field, its server-list icon and the ping switch are usable. The
 * URL icon opens a popup listing dev servers, read as a JSON array from the injected parameter
 * provider. Apply reads the current fields and passes them to the Listener, which is kept only in
 * a field, not in the arguments.
 */
package com.priravik.priravik.feature.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.appcompat.widget.PopupMenu
import androidx.core.os.bundleOf
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import ui.binding2.AddressFormBinding
import config.value.valueOrEmpty
import javax.inject.Inject
import app.parameters.ExtraParameterProvider
import res.R.style as StyleIds

class DebugConnectionDialog : Hilt_DebugConnectionDialog() {

    /**
     * Used only by onLoadServerList, to look up the dev server list under DEV_SERVER_LIST.
     */
    @Inject
    lateinit var getObjectSystemParameterUseCase: ExtraParameterProvider

    interface Listener {
        fun onSettingsApplied(
            dialog: BottomSheetDialogFragment,
            changeServer: Boolean,
            serverUrl: String?,
            requestDelay: Long?,
            traceparent: String?,
            disableSocket: Boolean?,
            disableHttpCache: Boolean?,
            enablePingForDevHosts: Boolean?,
        )

        fun onDismissRequested(dialog: BottomSheetDialogFragment)
    }

    /**
     * Lives only in memory. If the fragment is recreated, this stays null until setListener is
     * called again, and until then cancel and apply do nothing.
     */
    private var listener: Listener? = null

    private lateinit var binding: AddressFormBinding

    /**
     * Replaced by a new menu each time the URL end icon is tapped.
     */
    private var popupMenu: PopupMenu? = null

    companion object {
        private const val EXTRA_CHANGE_SERVER = "extraChangeServer"
        private const val EXTRA_SERVER_URL = "extraServerUrl"
        private const val EXTRA_REQUEST_DELAY = "extraRequestDelay"
        private const val EXTRA_TRACEPARENT = "extraTraceparent"
        private const val EXTRA_DISABLE_SOCKET = "extraDisableSocket"
        private const val EXTRA_DISABLE_HTTP_CACHE = "extraDisableHttpCache"
        private const val EXTRA_ENABLE_PING_FOR_DEV_HOSTS = "extraEnablePingForDevHosts"
        private const val DEV_SERVER_LIST = "devServerList"

        fun newInstance(
            changeServer: Boolean,
            serverUrl: String?,
            requestDelay: Long?,
            traceparent: String?,
            disableSocket: Boolean?,
            disableHttpCache: Boolean?,
            enablePingForDevHosts: Boolean?,
            listener: Listener?,
        ) =
            DebugConnectionDialog().apply {
                setListener(listener)
                // serverUrl and traceparent are stored even when null. The delay and the three
                // optional flags are put only when non-null, so missing keys fall back to the
                // defaults read in onViewCreated.
                arguments = bundleOf(
                    EXTRA_CHANGE_SERVER to changeServer,
                    EXTRA_SERVER_URL to serverUrl,
                ).apply {
                    requestDelay?.let { putLong(EXTRA_REQUEST_DELAY, it) }
                    putString(EXTRA_TRACEPARENT, traceparent)
                    disableSocket?.let { putBoolean(EXTRA_DISABLE_SOCKET, it) }
                    disableHttpCache?.let { putBoolean(EXTRA_DISABLE_HTTP_CACHE, it) }
                    enablePingForDevHosts?.let { putBoolean(EXTRA_ENABLE_PING_FOR_DEV_HOSTS, it) }
                }
            }

    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, StyleIds.bottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflated with no parent and without attaching, because the fragment adds the returned
        // root itself.
        binding = AddressFormBinding.inflate(inflater, null, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without arguments the fields keep their layout defaults.
        arguments?.let { args ->
            binding.notifySwitch.isChecked = args.getBoolean(EXTRA_CHANGE_SERVER)
            updateUrlFieldState(binding.notifySwitch.isChecked)
            binding.nameInput.setText(args.getString(EXTRA_SERVER_URL, ""))
            // A missing, zero or negative delay leaves the field blank; for example, 250 shows as
            // "250" and 0 shows nothing.
            val requestDelay = args.getLong(EXTRA_REQUEST_DELAY, 0).takeIf { it > 0 }?.toString()
            binding.phoneInput.setText(requestDelay)
            binding.emailInput.setText(args.getString(EXTRA_TRACEPARENT, ""))
            binding.marketingSwitch.isChecked = args.getBoolean(EXTRA_DISABLE_SOCKET, false)
            binding.privacySwitch.isChecked = args.getBoolean(EXTRA_DISABLE_HTTP_CACHE, false)
            binding.termsSwitch.isChecked = args.getBoolean(EXTRA_ENABLE_PING_FOR_DEV_HOSTS, false)
            // Runs after termsSwitch is restored, so when change-server is off the stored ping
            // value is cleared to false.
            updatePingOptions(binding.notifySwitch.isChecked)
        }

        // Listeners are attached only after the restored values are set, so the programmatic
        // isChecked calls above do not trigger the toggle handler.
        binding.notifySwitch.setOnCheckedChangeListener(::onChangeServerToggled)
        binding.addressLayout.setEndIconOnClickListener(::onLoadServerList)
        binding.sectionFields.firstButton.setOnClickListener(::onCancelClicked)
        binding.sectionFields.secondButton.setOnClickListener(::onApplyClicked)
    }

    /**
     * When disabled, the URL field dims to 0.6 alpha and its list icon is hidden.
     */
    private fun updateUrlFieldState(enabled: Boolean) {
        binding.addressLayout.isEndIconVisible = enabled
        binding.nameInput.isEnabled = enabled
        if (enabled) {
            binding.nameInput.alpha = 1f
        } else {
            binding.nameInput.alpha = 0.6f
        }
    }

    /**
     * Turning change-server off unchecks the ping switch. Turning it back on does not restore the
     * previous value.
     */
    private fun updatePingOptions(enabled: Boolean) {
        if (!enabled) {
            binding.termsSwitch.isChecked = false
        }
        if (enabled) {
            binding.errorText.alpha = 1f
        } else {
            binding.errorText.alpha = 0.6f
        }
        binding.termsSwitch.isEnabled = enabled
    }

    private fun onChangeServerToggled(button: CompoundButton, checked: Boolean) {
        updateUrlFieldState(checked)
        updatePingOptions(checked)
    }

    // Offers the configured dev servers as choices for the server URL field.
    private fun onLoadServerList(view: View) {
        val parameterUseCase = getObjectSystemParameterUseCase
        val gson = Gson()
        // If the lookup or the parse throws, or the result is null, the method returns without
        // showing a menu. Null and empty entries are dropped, so ["a", "", null, "b"] gives ["a",
        // "b"]. A valid empty array still shows an empty popup.
        val serverList = runCatching {
            val serversString = parameterUseCase.lookup(DEV_SERVER_LIST)
            val mapType = object : TypeToken<List<String?>?>() {}.type
            gson.fromJson<List<String?>>(serversString.valueOrEmpty(), mapType)
        }.getOrNull()
            ?.mapNotNull { it?.takeIf { it.isNotEmpty() } } ?: return

        val editText = binding.nameInput
        val context = editText.context
        popupMenu = PopupMenu(context, editText)
        // Each item's id is its index in serverList, which lets the click handler map the item
        // back to its URL.
        serverList.forEachIndexed { index, server -> popupMenu?.menu?.add(0, index, 0, server) }
        popupMenu?.setOnMenuItemClickListener { item ->
            editText.setText(serverList[item.itemId])
            // Moves the cursor to the end of the inserted URL.
            editText.setSelection(editText.text?.length ?: 0)
            false
        }
        popupMenu?.show()
    }

    private fun onCancelClicked(view: View) {
        listener?.onDismissRequested(this)
    }

    private fun onApplyClicked(view: View) {
        // With no listener set, apply is ignored.
        val listener = this.listener ?: return
        val changeServer = binding.notifySwitch.isChecked
        // The URL is sent even when change-server is off. A blank or non-numeric delay becomes
        // null; for example, "1500" gives 1500 and "abc" gives null.
        val serverUrl = binding.nameInput.text.toString()
        val requestDelay = binding.phoneInput.text.toString().toLongOrNull()
        val traceparent = binding.emailInput.text?.toString()
        // These three are always non-null here, even though the callback accepts nullable flags.
        val disableSocket = binding.marketingSwitch.isChecked
        val disableHttpCache = binding.privacySwitch.isChecked
        val enablePingForDevHosts = binding.termsSwitch.isChecked
        listener.onSettingsApplied(
            this,
            changeServer,
            serverUrl,
            requestDelay,
            traceparent,
            disableSocket,
            disableHttpCache,
            enablePingForDevHosts
        )
    }

}
