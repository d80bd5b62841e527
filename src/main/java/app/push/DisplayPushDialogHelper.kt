/*
 * Displays a Notification on an activity in the form its subtype asks for: bottom sheet, toast,
 * snackbar, popup or alert dialog. show moves the work onto the UI thread, where showOnActivity
 * picks the form inside runCatching. Any exception there is logged. Only a run that throws nothing
 * reaches trackNotification, which sends one analytics event. A bottom sheet or alert dialog on an
 * activity that is not a FragmentActivity returns early from runCatching, which still counts as
 * success, so it is tracked even though nothing appeared.
 */
package app.push

import android.app.Activity
import javax.inject.Inject
import android.view.View
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.events2.NavigationListener
import app.events2.NavigationRoute
import app.logging.logErrorWithThrowable
import app.text.transform.StringTransformer
import app.ui.commitDialog
import dialog2.createAlertDialog
import dialog2.createBottomSheetDialog
import kotlinx.coroutines.launch
import notification.Notification
import popup.PopupDataset
import popup.ShowPopupUseCase
import snack.SnackDatasetBuilder
import snack.SnackHelper

/**
 * Shows a Notification on an activity, and reports it to analytics only when showing it threw no
 * exception.
 */
class PushDisplayHelper @Inject constructor(
    private val legacyDisplayPushDialogHelper: StringTransformer,
    private val analytics: NavigationListener,
    private val displaySnackHelper: SnackHelper,
    private val showPopupUseCase: ShowPopupUseCase,
) {
    /**
     * Can be called from any thread: runOnUiThread runs the block at once when already on the UI
     * thread and otherwise posts it.
     */
    fun show(activity: Activity, type: Notification) {
        activity.runOnUiThread {
            showOnActivity(this, type, activity)
        }
    }

    /**
     * A Popup is reported as "sChatCome", with the source title as o_id and the transformed title
     * as uid. Every other subtype is reported as "wNotification". Missing strings are sent as
     * empty values.
     */
    private fun trackNotification(notification: Notification) {
        when (notification) {
            is Notification.Popup -> {
                notification.source.apply {
                    val code = title ?: ""
                    analytics.onEvent(
                        NavigationRoute(
                            "sChatCome",
                            mapOf("o_id" to code, "uid" to legacyDisplayPushDialogHelper.transform(code))
                        )
                    )
                }
            }
            else -> notification.source.apply {
                analytics.onEvent(
                    NavigationRoute(
                        "wNotification",
                        mapOf(
                            "id" to (subtitle ?: ""),
                            "code" to (appId ?: ""),
                            "img" to ((params?.customHeader?.imgUrl.isNullOrEmpty()
                                .not()) || (params?.customHeader?.icoUrl.isNullOrEmpty()
                                .not())).toString(),
                            "showtype" to (params?.showType ?: Int.MAX_VALUE).toString(),
                            "ttl" to (params?.ttl ?: Int.MAX_VALUE).toString(),
                            "channel" to (channel).name
                        )
                    )
                )
            }
        }
    }

    companion object {
        /**
         * Takes the helper as an argument so that it can use the helper's private snack helper,
         * popup use case and tracking.
         */
        private fun showOnActivity(
            helper: PushDisplayHelper,
            notification: Notification,
            currentActivity: Activity
        ) {
            // Wrap the entire execution in runCatching
            runCatching {
                when (notification) {

                    is Notification.BottomSheet -> {
                        if (currentActivity !is FragmentActivity) return@runCatching
                        val sheet = createBottomSheetDialog(notification.dataset)
                        sheet.commitDialog(currentActivity.supportFragmentManager, notification.dialogTag)
                    }

                    is Notification.Toast -> {
                        // The toast has its own runCatching, so a toast failure is logged but does
                        // not skip onShown or the tracking at the end.
                        runCatching {
                            Toast.makeText(
                                currentActivity,
                                notification.text,
                                Toast.LENGTH_LONG
                            ).show()
                        }.onFailure {
                            logErrorWithThrowable(helper, it)
                        }
                        (currentActivity as? LifecycleOwner)?.lifecycleScope?.launch {
                            notification.onShown()
                        }
                    }

                    is Notification.Snack -> {
                        // Snacks and popups both anchor to the window's content view,
                        // android.R.id.content.
                        val rootView = currentActivity.findViewById<View>(android.R.id.content)
                        helper.displaySnackHelper.show(currentActivity, rootView) {
                            buildSnackConfig(notification, this)
                        }
                    }

                    is Notification.Popup -> {
                        val rootView = currentActivity.findViewById<View>(android.R.id.content)
                        helper.showPopupUseCase(
                            currentActivity,
                            PopupDataset(
                                view = rootView,
                                title = notification.title,
                                content = notification.content,
                                ttlSeconds = notification.ttlSeconds,
                                onClick = notification.onClick,
                                onDismissed = notification.onDismissed
                            )
                        )
                    }

                    is Notification.AlertDialog -> {
                        if (currentActivity !is FragmentActivity) return@runCatching
                        val dialog = createAlertDialog(notification.dataset)
                        dialog.commitDialog(currentActivity.supportFragmentManager, notification.dialogTag)
                    }
                }
            }.onFailure { error ->
                logErrorWithThrowable(helper, error)
            }.onSuccess {
                // This runs after runCatching has finished, so an exception thrown while sending
                // analytics is not caught or logged here.
                helper.trackNotification(notification)
            }
        }

        /**
         * Fills the snack builder from a snack notification
         */
        private fun buildSnackConfig(
            notification: Notification,
            builder: SnackDatasetBuilder
        ) {
            // The cast throws ClassCastException for any other subtype. Only the Snack branch
            // calls this, passing that same notification.
            val snack = notification as Notification.Snack
            builder.message = snack.text
            builder.onDismissed = snack.onDismissed
            builder.setButton(snack.buttonText, snack.onButtonClick)
        }
    }
}
