/*
 * Schedules a single dialog-style push message to appear the next day in the noon hour, built in
 * one of two layouts chosen by a remote boolean flag. Construction launches a coroutine that first
 * syncs remote-config parameters, then checks the session tracker and, only when tracking is
 * enabled, builds the message. The message is saved through the notification use case, and a
 * one-time WorkManager request carrying its uuid is enqueued under a fixed unique name, so each
 * new schedule replaces the pending one. Failures at either stage are logged and swallowed.
 */
package app.notification2

import javax.inject.Singleton
import javax.inject.Inject
import javax.inject.Provider
import app.logging.logErrorWithThrowable
import app.parameters.BooleanParameterProvider
import app.parameters.NamedSourceSyncer
import app.phone.AppUtils
import app.push.model.Channel
import app.push.model.CustomHeader
import app.push.model.DialogButton
import app.push.model.PushMessage
import app.push.model.PushMessageParams
import app.push2.PushMessageMapper
import app.res.StringIds
import app.vendor.VendorInfo
import app.vendor.isBrandedBuild
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import android.content.Context
import android.net.Uri
import androidx.work.Data
import com.priravik.feature.notification.ui.scheduled.ScheduledNotificationWorker
import config.value.ConfigSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import core.stringmanager.StringManager
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import app.R.drawable as DrawableRes
import notifications.UpdateNotificationUseCase
import session2.AppSessionTracker
import java.util.Calendar
import java.util.Random
import java.util.concurrent.TimeUnit

/**
 * Dependencies are wrapped in Provider and resolved with get() only when used inside the coroutine
 * or the message builders, not at construction.
 */
@Singleton
class ScheduledNotificationManager @Inject constructor(
    private val scope: CoroutineScope,
    private val context: Context,
    private val buildConfiguration: Provider<VendorInfo>,
    private val appLaunchManager: Provider<AppSessionTracker>,
    private val stringManager: Provider<StringManager>,
    private val scheduledNotificationTextManager: Provider<UnauthorizedNotificationText>,
    private val createPushMessageUseCase: Provider<PushMessageMapper>,
    private val updateSystemParametersForSourceUseCase: Provider<NamedSourceSyncer>,
    private val getBooleanSystemParameterUseCase: Provider<BooleanParameterProvider>,
    private val saveNotificationUseCase: Provider<UpdateNotificationUseCase>
) {
    /**
     * Construction alone triggers scheduling, and no method has to be called. The work runs
     * asynchronously on the injected scope, so the constructor returns before anything is
     * scheduled.
     */
    init {
        scope.launch {
            // Parameters from the RemoteConfig source are synced first, so the flag read inside
            // setupDeferredNotifications happens only after this call returns.
            updateSystemParametersForSourceUseCase.get().syncByName(ConfigSource.RemoteConfig.name)
            // When tracking is disabled nothing is scheduled, and any previously enqueued DEFERRED
            // work is left untouched.
            if (appLaunchManager.get().isTrackingEnabled) {
                setupDeferredNotifications()
            }
        }
    }

    /**
     * Reads the boolean parameter isNewNotificationForUnauthorizedUser, with false passed as the
     * fallback argument; it decides which message layout is built.
     */
    private fun isNewNotificationForUnauthorizedUser() =
            getBooleanSystemParameterUseCase.get()
                    .getBoolean("isNewNotificationForUnauthorizedUser", false)

    /**
     * Persists the message, then enqueues a one-time ScheduledNotificationWorker request that
     * starts after delay milliseconds.
     */
    private suspend fun sendDeferredNotification(id: Int, pushMessage: PushMessage, delay: Long) {
        try {
            // The message is saved before enqueueing because the work request carries only its
            // uuid as input data, not the message itself.
            saveNotificationUseCase.get().updateNotification(pushMessage, false)
            val scheduleWorkRequest = OneTimeWorkRequest.Builder(ScheduledNotificationWorker::class.java)
                .setInitialDelay(delay, TimeUnit.MILLISECONDS).setInputData(
                    Data.Builder().putString("extraPushMessageUuid", pushMessage.uuid).build()
                ).build()

            // The unique name DEFERRED with REPLACE cancels any still-pending request of that
            // name, so at most one deferred notification waits at a time, and each run moves it to
            // the new target time.
            WorkManager.getInstance(context).enqueueUniqueWork(
                "DEFERRED", ExistingWorkPolicy.REPLACE, scheduleWorkRequest
            )
        } catch (throwable: Throwable) {
            // Any failure in saving or enqueueing is logged and not rethrown, and there is no
            // retry.
            logErrorWithThrowable(this, throwable)
        }
    }

    private suspend fun setupDeferredNotifications() {
        try {
            val deferredPushMessage: PushMessage
            // The flag picks between two templates that share the dialog show type, the random
            // subtitle, the message text and the optional header text.
            if (isNewNotificationForUnauthorizedUser()) {
                // Flag-on layout: appId DEFERRED, two buttons, and a custom header whose image
                // depends on the build being branded.
                deferredPushMessage =
                        createPushMessageUseCase.get().parse(emptyMap(), Channel.Dialogue).copy(
                                subtitle = (Random().nextInt() + 10000).toString(),
                                appId = "DEFERRED",
                                message = scheduledNotificationTextManager.get().getText(),
                                params = PushMessageParams(
                                    showType = PushMessageParams.ShowType.Dialog,
                                    showCount = null, dialogButtons = buildList {
                                        // The first button's label comes from authFirstButton: a
                                        // Resource result gives its value, a Remote result its
                                        // toString(), and anything else an empty label. Its url is
                                        // the auth deep link with code=FIRST.
                                        add(
                                            DialogButton(
                                                null,
                                                value = when (val result = stringManager.get().resolve(
                                                    StringRequest.ResourceId(StringIds.authFirstButton)
                                                )) {
                                                    is StringResult.Resource -> result.value
                                                    is StringResult.Remote -> result.value.toString()
                                                    else -> ""
                                                },
                                                0,
                                                url = AppUtils.buildDeepLink(
                                                    "auth",
                                                    buildConfiguration.get().note,
                                                    mapOf("code" to "FIRST")
                                                ),
                                                null
                                            )
                                        )
                                        // The second button is labelled from secondaryButton,
                                        // resolved the same way, and has no url.
                                        add(
                                            DialogButton(
                                                null,
                                                value = when (val result = stringManager.get().resolve(
                                                    StringRequest.ResourceId(StringIds.secondaryButton)
                                                )) {
                                                    is StringResult.Resource -> result.value
                                                    is StringResult.Remote -> result.value.toString()
                                                    else -> ""
                                                },
                                                null,
                                                null,
                                                null
                                            )
                                        )
                                    }, 0, 0, null, header = scheduledNotificationTextManager.get()
                                    .getOptionalText(), emptyList(), emptyList(), customHeader = CustomHeader(
                                        imgUrl = if (isBrandedBuild(buildConfiguration.get())) {
                                            // This branch is reached only for branded builds; for
                                            // other builds imgUrl is an empty string.
                                            val configuration = buildConfiguration.get()
                                            // The URI uses configuration.language as its authority
                                            // and the notificationLogo drawable's integer id as
                                            // its path, then is turned back into a plain string.
                                            Uri.parse("android.resource://${configuration.language}/${DrawableRes.notificationLogo}")
                                                .toString()
                                        } else {
                                            ""
                                        }, null, null, null
                                    ), null, null
                                )
                        )
            } else {
                // Flag-off layout: appId LOGIN, a single button, and no custom header.
                deferredPushMessage =
                        createPushMessageUseCase.get().parse(emptyMap(), Channel.Dialogue).copy(
                                subtitle = (Random().nextInt() + 10000).toString(),
                                appId = "LOGIN",
                                message = scheduledNotificationTextManager.get().getText(),
                                params = PushMessageParams(
                                    PushMessageParams.ShowType.Dialog, showCount = null,
                                    buildList {
                                        // The only button is labelled from authButton, with the
                                        // same fallback to an empty label, and links to the auth
                                        // deep link without extra parameters.
                                        add(
                                            DialogButton(
                                                null,
                                                value = when (val result = stringManager.get().resolve(
                                                    StringRequest.ResourceId(StringIds.authButton)
                                                )) {
                                                    is StringResult.Resource -> result.value
                                                    is StringResult.Remote -> result.value.toString()
                                                    else -> ""
                                                },
                                                0,
                                                url = AppUtils.buildDeepLink(
                                                    "auth", buildConfiguration.get().note
                                                ),
                                                null
                                            )
                                        )
                                    }, 0, 0, null, header = scheduledNotificationTextManager.get()
                                    .getOptionalText(), emptyList(), emptyList(), null, null, null
                                )
                        )
            }

            // The target is the same wall-clock time one calendar day ahead, adjusted to the noon
            // hour.
            val tomorrow = Calendar.getInstance().also {
                it.add(Calendar.DAY_OF_YEAR, 1)
                // Only the hour is set, so minutes, seconds and milliseconds keep their current
                // values. At 09:30:15 today the target is 12:30:15 tomorrow.
                it.set(Calendar.HOUR_OF_DAY, 12)
            }

            // In that example the delay is 27 hours (97,200,000 ms), minus the few milliseconds
            // between the two getInstance calls. In general it is 36 minus the current hour in
            // hours, so between 13 and 36 hours, leaving daylight-saving shifts aside.
            val delayInMillis = tomorrow.timeInMillis - Calendar.getInstance().timeInMillis

            // Hands the built message and delay to sendDeferredNotification, which saves it and
            // enqueues the worker.
            sendDeferredNotification(72611657, deferredPushMessage, delayInMillis)

        } catch (throwable: Throwable) {
            // Errors while resolving strings, building the message or computing the delay are
            // logged, and nothing is scheduled for this run.
            logErrorWithThrowable(this, throwable)
        }
    }

}
