/*
 * WorkManager worker that dismisses a notification and marks its push message as expired. doWork
 * cancels the notification using the integer ID from its input data. It then launches a coroutine
 * on the injected scope, which loads the message by UUID and passes it to markExpired. doWork
 * returns without waiting for that coroutine to finish.
 */
package com.priravik.feature.notification.ui

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import entrypoint.EntryPointLookup
import app.logging.logErrorWithThrowable
import app.push2.GetPushMessageByUuidUseCase
import app.push2.PushMessageStatusUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DeleteNotificationWorker(
    private val context: Context,
    workerParams: WorkerParameters,
) : Worker(context, workerParams) {

    @dagger.hilt.EntryPoint
    @dagger.hilt.InstallIn(dagger.hilt.components.SingletonComponent::class)
    internal interface DeleteNotificationWorkerDependencies {
        val notificationRepository: GetPushMessageByUuidUseCase
        val coroutineScope: CoroutineScope
        val settingsRepository: PushMessageStatusUseCase
    }

    override fun doWork(): ListenableWorker.Result {
        try {
            // getInt defaults to 0, so an ID of 0 means none was supplied and nothing is
            // cancelled.
            val notificationId = inputData.getInt(extraNotificationIdKey, 0)
            if (notificationId != 0) {
                NotificationManagerCompat.from(applicationContext).cancel(notificationId)
            }

            EntryPointLookup
                .lookup(context, DeleteNotificationWorkerDependencies::class.java)
                .let { dependencies ->
                    dependencies.coroutineScope.launch {
                        val notificationUuid = inputData.getString(extraNotificationUuidKey).orEmpty()
                        if (notificationUuid.isBlank()) {
                            return@launch
                        }
                        // Only a Success result yields a message. Any other result leaves it null,
                        // so markExpired is skipped.
                        val pushMessage = (dependencies.notificationRepository
                            .getByUuid(notificationUuid)
                            .let { result ->
                                (result as? app.result.Result.Success)?.data
                            })
                        pushMessage?.let { dependencies.settingsRepository.markExpired(it) }
                    }
                }
        } catch (ex: Throwable) {
            // Catches only exceptions thrown directly in doWork, such as from the lookup.
            // Exceptions inside the coroutine go to the scope instead.
            logErrorWithThrowable(ex)
        }

        // Always returns success, so WorkManager never retries this work, even after an error has
        // been logged.
        return ListenableWorker.Result.success()
    }

    companion object {
        /**
         * Input data keys: whoever enqueues this worker must store its values under these names.
         */
        val extraNotificationIdKey = "extraNotificationId"
        val extraNotificationUuidKey = "extraNotificationUuid"
    }
}
