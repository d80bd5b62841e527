/*
 * Runs as a WorkManager job that shows a deferred push notification. doWork gets its dependencies
 * through the Dependencies entry point, then launches on the injected scope to load the stored
 * message by the uuid in the input data. The message is shown only if it loads, the user from
 * applyDebugOverrides lacks a phone or an auth key, and the login activity is not open. Before
 * showing, the RemoteConfig source is synced and the header and text are replaced from clock.
 */
package com.priravik.feature.notification.ui.scheduled

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import appscope.LoginActivityCheckerContract
import config.value.ConfigSource
import entrypoint.EntryPointLookup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.logging.logErrorWithThrowable
import app.notification2.UnauthorizedNotificationText
import notifications.GetNotificationByUuidUseCase
import app.parameters.NamedSourceSyncer
import app.profile.User
import app.push2.PushEventHandler
import app.user.DebugUserProvider
import app.result.Result as LoadResult

/**
 * Показывает отложенное уведомление на устройстве
 */
@Suppress("unused")
class ScheduledNotificationWorker(
	private val appContext: Context,
	workerParams: WorkerParameters,
) : Worker(appContext, workerParams) {

	companion object

	/**
	 * With no constructor injection, the dependencies are pulled from the singleton component
	 * through this entry point.
	 */
	@dagger.hilt.EntryPoint
	@dagger.hilt.InstallIn(dagger.hilt.components.SingletonComponent::class)
	interface Dependencies {
		val coroutineScope: CoroutineScope
		val messageRepository: GetNotificationByUuidUseCase
		val notificationScheduler: DebugUserProvider
		val pushSender: NamedSourceSyncer
		val pushEventHandler: PushEventHandler
		val preferences: LoginActivityCheckerContract
		val clock: UnauthorizedNotificationText
	}

	override fun doWork(): Result {
		// runCatching covers only the lookup and the launch. An exception thrown inside the
		// launched coroutine is not caught here.
		runCatching {
			val dependencies = EntryPointLookup.lookup(appContext, Dependencies::class.java)
			dependencies.coroutineScope.launch {
				val pushMessageUuid = inputData.getString("extraPushMessageUuid").orEmpty()
				// A missing input key gives an empty uuid, which is still looked up. Only a
				// LoadResult.Success yields a message.
				val pushMessage = (dependencies.messageRepository(pushMessageUuid) as? LoadResult.Success)?.data
				val preferences = dependencies.preferences

				if (pushMessage == null) return@launch
				// уведомление показывается только пользователю без телефона или ключа авторизации
				if (hasRequiredFields(dependencies.notificationScheduler.applyDebugOverrides()) || preferences.isLoginActivityOpen()) return@launch

				// перезаписываем заголовок и текст уведомления перед показом
				val pushSender = dependencies.pushSender
				val clock = dependencies.clock
				val notificationRepository = dependencies.pushEventHandler
				// syncByName is called before getOptionalText and getText read the replacement
				// texts.
				pushSender.syncByName(name = ConfigSource.RemoteConfig.name)
				// params is copied only when it is not null. Otherwise it stays null and the new
				// header is dropped, while message is still replaced.
				val messageWithParams = pushMessage.copy(
					params = pushMessage.params?.copy(header = clock.getOptionalText()),
					message = clock.getText()
				)
				notificationRepository.handle(messageWithParams)
			}
		}.onFailure { error ->
			logErrorWithThrowable(error)
		}
		// Success is returned right after the launch, without waiting for the coroutine or its
		// outcome.
		return Result.success()
	}

    /**
     * Both fields must be non-empty. An empty phone or an empty authKey makes this false.
     */
    private fun hasRequiredFields(user: User): Boolean = user.phone.isNotEmpty() && user.authKey.isNotEmpty()
}
