/*
 * Hosts the chat screen for one ride. start puts the ride id in the intent, the injected factory
 * builds ChatViewModel from that intent, and onCreate shows a progress bar until the first
 * non-null order status arrives, then places ChatFragment. The view model drives the rest through
 * observed events: close finishes the activity, a ride id opens CallMethodsPanel, and text becomes
 * a snackbar. Choosing a call method either dials at once or first shows a confirmation dialog.
 * Between those two steps the contact waits in memoryCache under "CALL_CONTACT".
 */
package com.priravik.priravik.feature.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asFlow
import app.chat.ChatFragment
import app.chat.ChatHostListener
import app.chat.ChatScreenListener
import app.chat.ChatView
import app.domain.CallContact
import app.domain.CallMethod
import res.R.id as ViewIds
import app.dto6.OrderStatus
import app.platform.DeeplinkLauncher
import app.res.StringIds
import app.ui.showDialogInActivity
import app.ui.showToastRes
import core.stringmanager.StringResult
import core.stringmanager.StringRequest as StringSource
import com.priravik.priravik.feature.trip.call.CallMethodsPanel
import dialog.newThreeButtonDialog
import javax.inject.Inject
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import notification.Notification
import ui.binding2.FragmentHostBinding

class ChatActivity : ChatActivityBase(), CallMethodsPanel.PanelListener, ChatHostListener {

    companion object {
        /**
         * The ride id is passed only as the "ride_id" extra of the intent.
         */
        fun start(activity: Context, rideId: Long) {
            val intent = Intent(activity, ChatActivity::class.java)
            intent.putExtra("ride_id", rideId)
            activity.startActivity(intent)
        }
    }

    @Inject
    lateinit var analytics: ChatScreenListener

    // The view model is built by the injected factory from the launching intent
    private val viewModel by viewModels<ChatViewModel> {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // viewModelFactory is injected, so it must be set before viewModel is first read.
                // The unchecked cast treats every requested class as ChatViewModel.
                return viewModelFactory.create(intent) as T
            }
        }
    }

    override fun shouldApplyInsets() = false

    /**
     * Falls back to the base content view when the layout has no contentRoot view.
     */
    override fun getContentView(): View? =
        findViewById(ViewIds.contentRoot) ?: super.getContentView()

    @Inject
    lateinit var viewModelFactory: ChatViewModelFactory

    private lateinit var viewBinding: FragmentHostBinding

    /**
     * This does not open the panel directly; the view model answers on callMethodsEvent, and the
     * observer in onCreate adds the panel.
     */
    override fun showCallMethodsPanel() {
        viewModel.emitRideId()
    }

    /**
     * true shows the progress bar and false hides it.
     */
    override fun setSendEnabled(enabled: Boolean) {
        if (enabled) {
            showLoading(null)
        } else {
            hideProgressBar()
        }
    }

    override fun clearInput() {
        // Runs as a back press, so it goes through the dispatcher's registered callbacks.
        onBackPressedDispatcher.onBackPressed()
    }

    override fun onDismissed() {
        // Nothing
    }

    override fun close() {
        showToastRes(StringIds.errorMessage, false)
        finish()
    }

    override fun onCancel2() {
        // Nothing
    }

    override fun onMethodSelected(contact: CallContact, isOnline: Boolean) {
        // Only the contact's first method is used, and a contact with no methods is ignored. A
        // method with a confirmation goes through the dialog in callContact.
        val phoneMethod = contact.methods.firstOrNull() ?: return
        if (phoneMethod.hasConfirmation()) {
            callContact(contact, phoneMethod)
        } else {
            viewModel.selectCallMethod(contact.type, phoneMethod.type)
            val result = DeeplinkLauncher.dialNumber(this, phoneMethod.phone)
            // A failed dial shows the error string in a snackbar. A resolved result that is
            // neither Resource nor Remote yields an empty message.
            if (result.exceptionOrNull() != null) {
                showSnack {
                    val text = stringManager.resolve(StringSource.ResourceId(StringIds.errorMessage))
                    message(
                        when (text) {
                            is StringResult.Resource -> text.value
                            is StringResult.Remote -> text.value.toString()
                            else -> ""
                        }
                    )
                }
            }
        }
    }

    private fun callContact(method: CallContact, phoneMethod: CallMethod) {
        // The cached copy keeps only the chosen method, and the dialog callback reads the contact
        // back from the cache.
        memoryCache.put("CALL_CONTACT", CallContact(method.type, method.title, listOf(phoneMethod)))

        showDialogInActivity(
            newThreeButtonDialog(
                phoneMethod.confirmation,
                {
                    // If the entry is already gone, the callback does nothing. Removing it here
                    // means a second press cannot dial again.
                    val contact = memoryCache.get("CALL_CONTACT") as? CallContact
                    if (contact != null) {
                        memoryCache.remove("CALL_CONTACT")
                        // first() finds a method here because the cached contact was built with
                        // exactly one.
                        val method = contact.methods.first()
                        viewModel.selectCallMethod(contact.type, method.type)
                        val result = DeeplinkLauncher.dialNumber(this, method.phone)
                        if (result.exceptionOrNull() != null) {
                            showSnack {
                                val text = stringManager.resolve(StringSource.ResourceId(StringIds.errorMessage))
                                message(
                                    when (text) {
                                        is StringResult.Resource -> text.value
                                        is StringResult.Remote -> text.value.toString()
                                        else -> ""
                                    }
                                )
                            }
                        }
                    }
                }
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = FragmentHostBinding.inflate(layoutInflater)
        // If the content view cannot be set, onCreate returns before the analytics, observers and
        // fragment setup run.
        if (!setContentViewSafely(viewBinding.root)) {
            return
        }

        analytics.onIntentLaunched(intent)
        setProgressBar(viewBinding.progressBar)
        showLoading(null)

        // The activity finishes for either value; true only adds the error toast first.
        viewModel.closeEvent.observe(this) { shouldClose ->
            if (shouldClose) {
                showToastRes(StringIds.errorMessage, false)
            }

            finish()
        }

        // Each emission adds a new panel tagged "call_methods", with source "chat" and this
        // activity as listener.
        viewModel.callMethodsEvent.observe(this) { rideId ->
            supportFragmentManager.beginTransaction()
                .add(CallMethodsPanel.create(rideId, "chat", this), "call_methods")
                .commit()
        }

        viewModel.messageEvent.observe(this) { text ->
            showSnack { message(text) }
        }

        launch {
            // Suspends until orderStatus is non-null and uses only that first value, so later
            // status changes do not replace the fragment.
            val status: OrderStatus = viewModel.orderStatus.asFlow().filterNotNull().first()
            supportFragmentManager.beginTransaction()
                .replace(
                    ViewIds.fragmentContainer,
                    ChatFragment.newInstance(
                        status.id,
                        status.isFeatureOneActive(),
                        status.driverPhoto?.previewUrl,
                        status.driver
                    )
                )
                .commit()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Each new intent is reported to analytics, but the view model is not rebuilt from it.
        analytics.onIntentLaunched(intent)
    }

    /**
     * Shows the text as a snackbar and always returns false.
     */
    override fun isPlaceKnown(text: String?): Boolean {
        showSnack { message(text) }
        return false
    }

    override fun onNotification(type: Notification) {
        // Popup notifications are dismissed in a coroutine instead of reaching the base handler.
        // All other types go to super.
        if (type is Notification.Popup) {
            launch {
                type.onDismissed()
            }
        } else {
            super.onNotification(type)
        }
    }
}
