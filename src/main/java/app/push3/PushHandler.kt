package app.push3

import app.push.model.DialogButton
import javax.inject.Inject
import app.push.model.PushMessage
import app.push.model.PushMessageParams
import app.push.model.PushToken
import app.result.Result
import app.coroutines.CacheStorage
import app.debug.DebugKey
import app.debug.FieldInspector
import app.events2.Destination
import app.events2.NavigationListener
import app.events2.NavigationRoute
import app.phone.AppUtils
import app.push2.ClearPushMessagesUseCase
import app.push2.DeletePushMessageByMessageIdUseCase
import app.push2.GetPushMessageUseCase
import app.push2.GetPushTokenUseCase
import app.push2.PushEventHandler
import app.push2.PushMessageStatusUseCase
import app.res.StringIds
import app.vendor.VendorInfo
import core.stringmanager.StringManager
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import payment.FetchPaymentMethodsUseCase
import push.dialog.DismissPushDialogUseCase
import push.dialog.PushMessageFilter
import notifications.UpdateNotificationUseCase
import pushnotification.PushFilter
import pushnotification.PushNotificationSender
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach

/**
 * Turns incoming push tokens and push messages into side effects: the init block collects both
 * flows in the injected scope, tokens go through onTokenUpdated, and messages go through
 * onNewMessage, which filters them with handlePushMessage and then shows each one that survives as
 * a notification or passes it to the dialog path.
 */
class PushHandler @Inject constructor(
    private val scope: CoroutineScope,
    private val buildConfiguration: VendorInfo,
    private val analytics: NavigationListener,
    private val stringManager: StringManager,
    private val legacyPushHandlerProvider: CacheStorage,
    private val debugManager: FieldInspector,
    private val clearPushMessagesUseCase: ClearPushMessagesUseCase,
    private val deletePushMessageByMessageIdUseCase: DeletePushMessageByMessageIdUseCase,
    private val savePushMessageUseCase: PushEventHandler,
    private val savePushDialogUseCase: DismissPushDialogUseCase,
    private val getPushTokenUseCase: GetPushTokenUseCase,
    private val getPushMessageUseCase: GetPushMessageUseCase,
    private val canShowPushAsDialogUseCase: PushMessageFilter,
    private val canShowPushAsNotificationUseCase: PushFilter,
    private val showPushAsNotificationUseCase: PushNotificationSender,
    private val setPushMessageStatusUseCase: PushMessageStatusUseCase,
    private val saveNotificationUseCase: UpdateNotificationUseCase,
    private val fetchPaymentMethodsUseCase: FetchPaymentMethodsUseCase
) {

    /**
     * Returns the message that should still be shown, or null when the message was consumed here
     * (deleted, cleared, stored) or suppressed; the caller treats null as "nothing to display".
     */
    private suspend fun handlePushMessage(msg: PushMessage): PushMessage? {
        val id = msg.subtitle

        // A numeric title enables the status gate: "42" becomes 42L, while a null or non-numeric
        // title gives null and skips the gate entirely, as does an empty allowedStatuses list.
        val pushMethodId = msg.title.orEmpty().toLongOrNull()
        val allowedTypes = msg.params?.allowedStatuses.orEmpty()

        if (pushMethodId != null && allowedTypes.isNotEmpty()) {
            val currentMethodId = legacyPushHandlerProvider.loadValue(pushMethodId)

            // The value loadValue returns for that id must appear in allowedStatuses; otherwise
            // the stored message with this subtitle is deleted and nothing is shown.
            if (currentMethodId !in allowedTypes) {
                deletePushMessageByMessageIdUseCase.invoke(id)
                return null
            }
        }

        // Codes not listed here fall through to the inbox handling below.
        when (msg.appId) {
            "DELETE_ALL" -> {
                clearPushMessagesUseCase.invoke()
                return null
            }
            "CLI_ORDCNL", "CLI_ORDSET", "CLI_ORD" -> {
                // The provider is reset only when the title is non-empty, but the message is
                // returned for display either way.
                if (!msg.title.isNullOrEmpty()) {
                    legacyPushHandlerProvider.reset()
                }
                return msg
            }
            "ADD_HOST" -> {
                // Without hosts the message is shown unchanged; with hosts, those keys are removed
                // and the message is dropped.
                val hosts = msg.params?.hosts ?: return msg
                legacyPushHandlerProvider.removeKeys(hosts)
                return null
            }
            "LOGIN" -> {
                // A LOGIN push is shown only when no session exists.
                if (legacyPushHandlerProvider.hasSession()) {
                    return null
                }
                return msg
            }
            "CLI_CHAT" -> {
                val params = msg.params ?: PushMessageParams.empty()

                // The header comes from the params when present; otherwise the chat title resource
                // is resolved, using the Remote value via toString and an empty string for any
                // other result type.
                val header = msg.params?.header
                    ?: when (val fallback = stringManager.resolve(StringRequest.ResourceId(StringIds.chatPushTitle))) {
                        is StringResult.Resource -> fallback.value
                        is StringResult.Remote -> fallback.value.toString()
                        else -> ""
                    }

                // Existing buttons are copied into a mutable list so that the chat deep link is
                // appended after them; the link's id falls back to "0" when the title is null.
                val buttons = (msg.params?.dialogButtons ?: emptyList()).toMutableList()
                buttons.add(
                    DialogButton(
                        url = AppUtils.buildDeepLink(
                            "chat",
                            buildConfiguration.note,
                            mapOf(
                                "id" to (msg.title ?: "0"),
                                "notification" to "1"
                            )
                        )
                    )
                )

                val paramsWithButtons = params.copy(
                    showType = PushMessageParams.ShowType.Popup,
                    dialogButtons = buttons,
                    header = header
                )
                val msgWithDialogOnly = msg.copy(params = paramsWithButtons)
                // The popup version is saved with convertToInbox = false before being returned, so
                // the caller sees the same modified copy that was stored.
                savePushMessageUseCase.save(msgWithDialogOnly, convertToInbox = false)
                return msgWithDialogOnly
            }
            "DELETE" -> {
                deletePushMessageByMessageIdUseCase.invoke(id)
                return null
            }
            else -> {

            }
        }

        // A message without inbox content is returned as is; one with inbox content first updates
        // the notification and is then shown only if isInbox() also holds.
        if (msg.hasInbox()) {
            saveNotificationUseCase.updateNotification(msg, false)
        } else {
            return msg
        }

        if (!msg.isInbox()) {
            return null
        }

        return msg
    }

    /**
     * The order matters: delivery marking is launched before any filtering, HELLO returns before
     * analytics or display, and the payment refresh runs alongside normal processing rather than
     * replacing it.
     */
    private fun onNewMessage(msg: PushMessage) {

        if (msg.params?.dr == 1) {
            scope.launch {
                setPushMessageStatusUseCase.markDelivered(msg)
            }
        }

        if (msg.appId == "HELLO") {
            legacyPushHandlerProvider.clearCache()
            return
        }

        if (msg.appId == "CLI_SALDO" || msg.appId == "CLI_ORD_CHPAY") {
            if (legacyPushHandlerProvider.hasSession()) {
                scope.launch {
                    fetchPaymentMethodsUseCase.fetchPaymentMethods(null, null, null)
                }
            }
        }

        // handlePushMessage suspends, so it runs in its own coroutine on the main dispatcher, and
        // the display calls below happen there too.
        scope.launch(Dispatchers.Main) {
            val handledMessage = handlePushMessage(msg)
            if (handledMessage != null) {

                // Missing subtitle or appId are sent as empty strings, and a missing inbox value
                // is sent as "0".
                val params = mapOf(
                    "id" to (handledMessage.subtitle ?: ""),
                    "code" to (handledMessage.appId ?: ""),
                    "channel" to handledMessage.channel.name,
                    "inbox" to (handledMessage.params?.inbox?.toString() ?: "0")
                )
                analytics.onEvent(NavigationRoute("sNotification", params))

                // The notification path takes precedence; the dialog use case is reached only when
                // the notification check refuses and hasText accepts the message.
                if (canShowPushAsNotificationUseCase.shouldShow(handledMessage)) {
                    showPushAsNotificationUseCase.handle(handledMessage)
                } else if (canShowPushAsDialogUseCase.hasText(handledMessage)) {
                    savePushDialogUseCase.dismiss(handledMessage.uuid)
                }
            }
        }
    }

    /**
     * Only a token flagged as new is stored, but every emitted token is reported as a NewPushToken
     * event.
     */
    private fun onTokenUpdated(pushToken: PushToken) {
        val token = pushToken.token
        if (pushToken.isNew) {
            sendRegistrationToServer(token)
        }

        val destination = Destination.NewPushToken(token)
        analytics.onEvent(destination)
    }

    private fun sendRegistrationToServer(token: String) {
        scope.launch {
            // Without a configured debug delay the value is 0L, and delay(0) returns at once.
            val delay = debugManager.fetch(DebugKey.E2ENewPushTokenDelay) ?: 0L
            delay(delay)
            legacyPushHandlerProvider.storeToken(token)
        }
    }

    /**
     * Starts collecting as soon as the instance is built; launchIn(this) makes both collectors
     * children of one coroutine, so they run concurrently and stop together when the scope is
     * cancelled. Token results other than Success are dropped before onTokenUpdated.
     */
    init {
        scope.launch {
            val pushToken = getPushTokenUseCase.getPushToken()
            pushToken
                .filter { it is Result.Success }
                .mapNotNull { (it as? Result.Success)?.data }
                .onEach { onTokenUpdated(it) }
                .launchIn(this)

            getPushMessageUseCase()
                .onEach { onNewMessage(it) }
                .launchIn(this)
        }
    }

}
