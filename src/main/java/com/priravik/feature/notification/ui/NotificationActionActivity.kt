/*
 * Handles a tap on a push notification button. The companion builds the intent that carries the
 * message uuid and the button fields. onCreate inflates the layout and defers the work to
 * ON_START, where launchActionFlow loads the stored push message, records the button press, opens
 * the button link, deletes the message and cancels the system notification. Every outcome of that
 * coroutine, including a timeout or an early return, ends in finish().
 */
package com.priravik.feature.notification.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import databinding.ActivityNotificationActionBinding
import dagger.Lazy as Provider
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import app.platform.DeeplinkLauncher
import app.push2.DeletePushMessageByUuidUseCase
import app.push2.GetPushMessageByUuidUseCase
import app.push2.PushMessageStatusUseCase
import app.result.Result
import app.ui.runOnLifecycleEvent
import app.vendor.VendorInfo

class NotificationActionActivity : HiltNotificationActionActivity() {

	/**
	 * The key constants are private, so callers outside this class must go through createIntent
	 * for launchActionFlow to find the extras.
	 */
	companion object IntentFactory {
		private const val pushMessageUuidExtra = "extraPushMessageUuid"
		private const val buttonKeyExtra = "extraButtonKey"
		private const val buttonDataExtra = "extraButtonData"
		private const val buttonUrlExtra = "extraButtonUrl"
		private const val buttonUrlOpenInsideExtra = "extraButtonUrlOpenInside"

		fun createIntent(
			context: Context,
			pushMessageUuid: String,
			buttonKey: String,
			buttonData: String,
			buttonUrl: String,
			buttonUrlOpenInside: Boolean,
		): Intent {
			// FLAG_ACTIVITY_NO_ANIMATION, together with overridePendingTransition(0, 0) in
			// onCreate, opens this short-lived screen without a transition.
			return Intent(context, NotificationActionActivity::class.java).apply {
				putExtra(pushMessageUuidExtra, pushMessageUuid)
				putExtra(buttonKeyExtra, buttonKey)
				putExtra(buttonDataExtra, buttonData)
				putExtra(buttonUrlExtra, buttonUrl)
				putExtra(buttonUrlOpenInsideExtra, buttonUrlOpenInside)
				addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
			}
		}
	}

	/**
	 * Each dagger.Lazy (imported as Provider) creates its use case only when get() is called
	 * inside launchActionFlow.
	 */
	@Inject lateinit var getPushMessageByUuidUseCase: Provider<GetPushMessageByUuidUseCase>
	@Inject lateinit var setPushMessageStatusUseCase: Provider<PushMessageStatusUseCase>
	@Inject lateinit var deletePushMessageByUuidUseCase: Provider<DeletePushMessageByUuidUseCase>
	@Inject lateinit var buildConfiguration: VendorInfo

	private lateinit var binding: ActivityNotificationActionBinding

	/*
	Обрабатывает нажатие на кнопку соответствующим образом
	 */
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		binding = ActivityNotificationActionBinding.inflate(layoutInflater)
		setContentView(binding.root)

		overridePendingTransition(0, 0)

		// launchActionFlow is not started here but is handed to the helper for the ON_START event,
		// with removeObserver = true.
		runOnLifecycleEvent(Lifecycle.Event.ON_START, removeObserver = true) {
			launchActionFlow()
		}
	}

	private fun launchActionFlow() {
		lifecycleScope.launch {
			// The whole sequence is limited to 5000 ms. On timeout, withTimeoutOrNull cancels the
			// remaining steps and returns null, and the completion handler still finishes the
			// activity.
			withTimeoutOrNull(5000) {
				// извлекаем данные пуша
				val pushMessageUuid = intent?.getStringExtra(pushMessageUuidExtra).orEmpty()
				val pushMessage = (getPushMessageByUuidUseCase.get().getByUuid(pushMessageUuid) as? Result.Success)?.data ?: return@withTimeoutOrNull
				val buttonKey = intent?.getStringExtra(buttonKeyExtra).orEmpty()
				val buttonUrl = intent?.getStringExtra(buttonUrlExtra).orEmpty()
				val buttonData = intent?.getStringExtra(buttonDataExtra).orEmpty()

				// обновляем статус пуша, если нажата кнопка
				if (buttonKey.isNotBlank()) {
					setPushMessageStatusUseCase.get().updateStatus(
						message = pushMessage,
						name = buttonKey,
						value = buttonData
					)
				}

				// открываем страницу по ссылке если надо и существует
				if (buttonUrl.isNotBlank()) {
					DeeplinkLauncher.openLink(
						context = this@NotificationActionActivity,
						link = buttonUrl,
						language = buildConfiguration.language,
						openInside = intent?.getBooleanExtra(buttonUrlOpenInsideExtra, true) ?: true
					)
				}

				// удаляем пуш по uuid
				deletePushMessageByUuidUseCase.get().deleteByUuid(pushMessageUuid)

				// убираем уведомление из системной шторки
				NotificationManagerCompat.from(this@NotificationActionActivity).cancel(pushMessage.uuidHash)
			}
		}.invokeOnCompletion { finishActivity(it) }
	}

	private fun finishActivity(throwable: Throwable?) {
		finish()
	}
}
