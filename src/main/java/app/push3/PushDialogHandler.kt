/*
 * Shows push messages from an observed stream in whichever activity is resumed, as an alert
 * dialog, bottom sheet, toast, snackbar or popup. The init block hooks into the application's
 * activity lifecycle. A resumed activity that is both a FragmentActivity and a
 * NotificationListener gets a single collector, pausing cancels it, and stopping dismisses the
 * tagged dialog fragment. Each message is mapped by its show type into a Notification handed to
 * that listener. Button callbacks record analytics, delete the message by uuid, then open a deep
 * link or update the message status. The only mutable state is pushJob, the current collector.
 */
package app.push3

import android.app.Activity
import javax.inject.Inject
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.dialog.AlertDialogOptions
import app.dialog.DialogButtons
import app.dialog.DialogContent
import app.dialog.ImageDialog
import app.events2.NavigationListener
import app.events2.NavigationRoute
import app.platform.DeeplinkLauncher
import app.push.model.DialogButton
import app.push.model.PushMessage
import app.push.model.PushMessageParams
import app.push.model.isEmpty
import app.push2.DeletePushMessageByUuidUseCase
import app.push2.PushMessageStatusUseCase
import app.vendor.VendorInfo
import notification.Notification
import notification.NotificationListener
import push.dialog.GetPushDialogUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Has no public methods, so all of its work is driven by the lifecycle callbacks registered in
 * init.
 */
class PushDialogHandler @Inject constructor(
    private val context: Context,
    private val scope: CoroutineScope,
    private val analytics: NavigationListener,
    private val buildConfiguration: VendorInfo,
    private val deletePushMessageByUuidUseCase: DeletePushMessageByUuidUseCase,
    private val getPushDialogUseCase: GetPushDialogUseCase,
    private val setPushMessageStatusUseCase: PushMessageStatusUseCase,
) {

    /**
     * The running collector; it is replaced on every qualifying resume and cancelled on pause or
     * when a non-qualifying activity resumes.
     */
    private var pushJob: Job? = null

    /**
     * Callbacks are registered only when the injected context is an Application; with any other
     * context nothing is ever observed or shown.
     */
    init {
        (context as? Application)?.apply {
            registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
                override fun onActivityStarted(activity: Activity) {}
                override fun onActivityResumed(activity: Activity) {
                    // Both types are required: FragmentActivity for finding the tagged dialog,
                    // NotificationListener for delivering messages. Any other resumed activity
                    // stops delivery to the previous listener.
                    if (activity is FragmentActivity && activity is NotificationListener) {
                        startObservePushDialogs(activity)
                    } else {
                        cancelPushJob()
                    }
                }
                override fun onActivityPaused(activity: Activity) {
                    // Cancelling on pause keeps messages from reaching an activity that is no
                    // longer in the foreground.
                    cancelPushJob()
                }
                override fun onActivityStopped(activity: Activity) {
                    if (activity is FragmentActivity) {
                        dismissDialog(activity)
                    }
                }
                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
                override fun onActivityDestroyed(activity: Activity) {}
            })
        }
    }

    /**
     * Dispatches on params.showType, so null params or a null type fall through to the alert
     * branch. A branch that cannot build its content returns without notifying and without
     * deleting the message.
     */
    private fun showPushDialog(s: NotificationListener, it: PushMessage) {
        val showType = it.params?.showType

        when (showType) {
            is PushMessageParams.ShowType.BottomSheet -> {
                val sheet = buildBottomSheetDataset(it)

                if (sheet != null)
                    // The builder returns null only for a null message, so this branch always
                    // notifies.
                    s.onNotification(Notification.BottomSheet(it, sheet, DIALOG_TAG))
            }

            is PushMessageParams.ShowType.Toast -> {
                val text = it.message

                // A blank or null message drops a toast without deleting it.
                if (text.isNullOrBlank())
                    return

                s.onNotification(Notification.Toast(it, text) {
                    deletePushMessageByUuidUseCase.deleteByUuid(it.uuid)
                })
            }

            is PushMessageParams.ShowType.Snack -> {
                val dialog = buildDialogDataset(it)

                // Only DefaultContent is accepted, so a snack message whose params carry non-empty
                // htmlContent or customHeader is never shown.
                if (dialog != null && dialog is DialogContent.DefaultContent) {
                    // Only the first built button is used. Its onClick already tracks, deletes and
                    // then opens a link or updates status. With no buttons the action text is
                    // empty and the action only deletes.
                    val button = dialog.buttons.buttons.firstOrNull()
                    val text = dialog.message
                    val actionText = button?.text ?: ""
                    val action = button?.onClick
                        ?: suspend { deletePushMessageByUuidUseCase.deleteByUuid(it.uuid) }

                    // The dismissal callback ignores its argument and deletes the message by uuid.
                    s.onNotification(Notification.Snack(it, text, actionText, action) { _ ->
                        deletePushMessageByUuidUseCase.deleteByUuid(it.uuid)
                    })
                }
            }

            is PushMessageParams.ShowType.Popup -> {
                val text = it.message

                if (text.isNullOrBlank())
                    return

                // Passed unchanged to Notification.Popup, which gives it its meaning.
                val duration = 5
                val title = it.params?.header ?: ""
                // Reads the raw first dialog button rather than a built one, so a popup click
                // records no analytics and updates no status when the button has no url.
                val onClick: suspend () -> Unit = {
                    deletePushMessageByUuidUseCase.deleteByUuid(it.uuid)

                    val button = it.params?.dialogButtons?.firstOrNull()

                    button?.url?.let { url ->
                        DeeplinkLauncher.openLink(
                            context = context,
                            link = url,
                            language = buildConfiguration.language,
                            openInside = button.isNotOutside(),
                        )
                    }
                }

                // Both the click and the dismissal delete the same uuid, so one popup can trigger
                // two deletes.
                s.onNotification(Notification.Popup(it, title, text, duration, onClick) {
                    deletePushMessageByUuidUseCase.deleteByUuid(it.uuid)
                })
            }

            else -> {
                // Covers any other show type, including a missing one.
                val alert = buildDialogDataset(it)

                if (alert != null)
                    s.onNotification(Notification.AlertDialog(it, alert, DIALOG_TAG))
            }
        }
    }

    private fun startObservePushDialogs(s: NotificationListener) {
        // The old collector is cancelled and replaced on the calling thread, so only one
        // collector delivers messages at a time and a later pause always sees the current job.
        pushJob?.cancel()
        pushJob = scope.launch {
            // The listener captured at resume receives every emitted message until this job is
            // cancelled.
            getPushDialogUseCase.observeDialogs().collect {
                showPushDialog(s, it)
            }
        }
    }

    private fun cancelPushJob() {
        pushJob?.cancel()
    }

    /**
     * Precedence is fixed. Non-empty htmlContent wins over customHeader, which wins over the
     * default content. Inside htmlContent, inline content beats a source url; inside customHeader,
     * the icon beats the image, which beats the colour. If the chosen group has nothing usable the
     * result is null with no fallback. For example, htmlContent with blank content and blank
     * source yields null even when customHeader has an icon.
     */
    private fun buildDialogDataset(
        value: PushMessage?
    ): DialogContent? {
        if (value == null) return null

        // Holds the message body despite its name and is passed as each variant's message.
        val title = value.message
        val params = value.params

        return if (params != null) {
            val htmlContent = params.htmlContent?.takeUnless { it.isEmpty() }
            val customHeader = params.customHeader?.takeUnless { it.isEmpty() }
            when {
                htmlContent != null -> {
                    // Mapping null to "" and then dropping blanks treats null, "" and whitespace
                    // alike as absent.
                    val html = (htmlContent.content ?: "").takeUnless { it.isBlank() }
                    val url = (htmlContent.source ?: "").takeUnless { it.isBlank() }

                    when {
                        html != null -> {
                            DialogContent.HtmlContent(
                                title = params.header ?: "",
                                htmlContent = html,
                                buttons = getButtons(value),
                                options = getOptions(value)
                            )
                        }

                        url != null -> {
                            DialogContent.HtmlUrlContent(
                                title = params.header ?: "",
                                htmlUrl = url,
                                buttons = getButtons(value),
                                options = getOptions(value)
                            )
                        }

                        else -> null
                    }
                }

                customHeader != null -> {
                    val iconUrl = (customHeader.icoUrl ?: "").takeUnless { it.isBlank() }
                    val headerImageUrl = (customHeader.imgUrl ?: "").takeUnless { it.isBlank() }
                    val headerColor = (customHeader.bgColor ?: "").takeUnless { it.isBlank() }
                    // Used as the caption for the image and colour variants; the icon variant
                    // ignores it.
                    val headerImageDescription = customHeader.text ?: ""

                    when {
                        iconUrl != null -> {
                            DialogContent.HeaderIconContent(
                                headerIconUrl = iconUrl,
                                title = params.header ?: "",
                                message = title,
                                buttons = getButtons(value),
                                options = getOptions(value)
                            )
                        }

                        headerImageUrl != null -> {
                            DialogContent.HeaderImageContent(
                                headerImageUrl = headerImageUrl,
                                headerImageText = headerImageDescription,
                                title = params.header ?: "",
                                message = title,
                                buttons = getButtons(value),
                                options = getOptions(value)
                            )
                        }

                        headerColor != null -> {
                            DialogContent.HeaderBackgroundContent(
                                headerBackgroundColor = headerColor,
                                headerBackgroundText = headerImageDescription,
                                title = params.header ?: "",
                                message = title,
                                buttons = getButtons(value),
                                options = getOptions(value)
                            )
                        }

                        else -> null
                    }
                }

                else -> {
                    // Without htmlContent or customHeader the header becomes the title, or "" when
                    // absent.
                    DialogContent.DefaultContent(
                        title = params.header ?: "",
                        message = title,
                        buttons = getButtons(value),
                        options = getOptions(value)
                    )
                }
            }
        } else DialogContent.DefaultContent(
            title = "",
            message = title,
            buttons = getButtons(value),
            options = getOptions(value)
        )
    }

    /**
     * Returns null only for a null message. The image url comes from customHeader.imgUrl, and
     * analytics fire only for the appId SUGGEST_ADD_BANK_CARD, with separate event names for
     * click, show and cancel.
     */
    private fun buildBottomSheetDataset(value: PushMessage?): ImageDialog? {
        return value?.let {
            val title = it.params?.customHeader?.imgUrl ?: ""
            val header = it.params?.header ?: ""
            val description = it.message

            val buttonsData = getButtons(value)
            val firstButton = buttonsData.buttons.firstOrNull()
            val actionText = firstButton?.text ?: ""
            // Sends the click event first, then runs the first built button's callback. With no
            // buttons, only the event can happen.
            val onAction: suspend () -> Unit = {
                when (it.appId) {
                    "SUGGEST_ADD_BANK_CARD" -> {
                        analytics.onEvent(
                            event = NavigationRoute(
                                name = "bSuggestAddBankCard"
                            )
                        )
                    }
                }

                firstButton?.onClick?.invoke()
            }
            val onShown = suspend {
                when (it.appId) {
                    "SUGGEST_ADD_BANK_CARD" -> {
                        analytics.onEvent(
                            event = NavigationRoute(
                                name = "wSuggestAddBankCard"
                            )
                        )
                    }
                }
            }
            val onCanceled = suspend {
                when (it.appId) {
                    "SUGGEST_ADD_BANK_CARD" -> {
                        analytics.onEvent(
                            event = NavigationRoute(
                                name = "wSuggestAddBankCardClosed"
                            )
                        )
                    }
                }
            }
            // Dismissal deletes the message whether or not a button was clicked.
            val onDismissed = suspend {
                deletePushMessageByUuidUseCase.deleteByUuid(value.uuid)
            }

            ImageDialog.Default(
                imageUrl = title,
                title = header,
                message = description,
                button = actionText,
                onClick = onAction,
                onShow = onShown,
                onCancel = onCanceled,
                onDismiss = onDismissed,
            )
        }
    }

    /**
     * Every button list uses the grid style. Type 0 maps to accent, 1 to outlined, and any other
     * or null type to normal. A null entry still becomes a button with empty text.
     */
    private fun getButtons(
        value: PushMessage,
    ): DialogButtons {
        val style = DialogButtons.DialogStyle.GridStyle
        val buttons = value.params?.dialogButtons.orEmpty().map {
            val text = it?.value.orEmpty()

            val buttonStyle = when (it?.type) {
                DIALOG_BUTTON_PRIMARY -> DialogButtons.DialogButton.ButtonStyle.AccentButtonStyle
                DIALOG_BUTTON_SECONDARY -> DialogButtons.DialogButton.ButtonStyle.OutlinedButtonStyle
                else -> DialogButtons.DialogButton.ButtonStyle.NormalButtonStyle
            }

            // Order per click: track (skipped for a null entry), delete by uuid, then either open
            // the url or update the status.
            val onClick: suspend () -> Unit = {
                it?.let {
                    trackButtonClick(value, it)
                }

                deletePushMessageByUuidUseCase.deleteByUuid(value.uuid)

                val url = it?.url.orEmpty()

                when {
                    url.isNotBlank() -> {
                        DeeplinkLauncher.openLink(
                            context = context,
                            link = url,
                            language = buildConfiguration.language,
                            openInside = it?.isNotOutside() ?: true,
                        )
                    }

                    else -> {
                        // With no url the click is reported as a status update, using the button
                        // key as name and params.data as value, both "" when missing.
                        setPushMessageStatusUseCase.updateStatus(
                            message = value,
                            name = it?.key.orEmpty(),
                            value = value.params?.data.orEmpty(),
                        )
                    }
                }
            }

            DialogButtons.DialogButton(
                text = text,
                dismissOnClick = true,
                style = buttonStyle,
                onClick = onClick
            )
        }

        return DialogButtons(style = style, buttons = buttons)
    }

    /**
     * The dialog cannot be cancelled by the user; if onCancel still runs, it deletes the message.
     */
    private fun getOptions(value: PushMessage) = AlertDialogOptions(
        cancellable = false,
        onCancel = { deletePushMessageByUuidUseCase.deleteByUuid(value.uuid) },
    )

    /**
     * Sends a bNotification event, with missing fields reported as "". A null type is sent as "0",
     * the same as the primary code. A button keyed bAppVersionOutdated also sends an event
     * carrying the installed version name and package name.
     */
    private fun trackButtonClick(value: PushMessage, it: DialogButton) {
        val eventParams = mapOf(
            "button" to (it.key ?: ""),
            "id" to (value.subtitle ?: ""),
            "code" to (value.appId ?: ""),
            "channel" to value.channel.name,
            "button_type" to (it.type ?: 0).toString()
        )

        analytics.onEvent(
            NavigationRoute(
                "bNotification",
                eventParams
            )
        )

        when {
            it.key == "bAppVersionOutdated" -> {
                val eventParams = mapOf(
                    "current_version" to (context.packageManager
                        .getPackageInfo(context.packageName, 0).versionName ?: ""),
                    "name_package" to context.packageName,
                )

                analytics.onEvent(
                    event = NavigationRoute(
                        name = "bAppVersionOutdated",
                        params = eventParams
                    )
                )
            }
        }
    }

    private fun dismissDialog(activity: FragmentActivity) {
        // Finds only fragments shown under DIALOG_TAG, which bottom sheets and alerts are given.
        // Toasts, snacks and popups are left alone.
        val fragment = activity.supportFragmentManager.findFragmentByTag(DIALOG_TAG)

        if (fragment is DialogFragment)
            // Allowing state loss avoids an exception when the stop comes after the activity's
            // state was already saved.
            fragment.dismissAllowingStateLoss()
    }

    companion object {
        private const val DIALOG_TAG = "PushDialogTag"

        /**
         * Compared with DialogButton.type to choose the button style.
         */
        private const val DIALOG_BUTTON_PRIMARY = 0
        private const val DIALOG_BUTTON_SECONDARY = 1
    }
}
