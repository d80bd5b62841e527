package pushnotification

import android.app.PendingIntent
import javax.inject.Inject
import android.content.Context
import androidx.core.app.NotificationCompat
import app.push.model.PushMessage
import com.priravik.feature.notification.ui.NotificationActionActivity
import com.priravik.priravik.utils.NotificationHelper
import notifications2.NotificationAction

class PushNotificationSender @Inject constructor(private val context: Context) {

	/**
	 * Posts the push on the default channel ("2") under its header; a tap opens the app, each of its buttons is an
	 * action that NotificationActionActivity runs. The id is the push's uuid hash, so a push that
	 * comes again replaces its own notification.
	 */
	fun handle(pushMessage: PushMessage) {
		val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
		val contentIntent = PendingIntent.getActivity(
			context,
			pushMessage.uuidHash,
			launchIntent,
			PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
		)
		val notification = NotificationHelper.createNotification(
			context = context,
			packageName = context.packageName,
			title = pushMessage.params?.header.orEmpty(),
			content = pushMessage.message,
			icon = null,
			wearableBackground = null,
			contentIntent = contentIntent,
			delete = null,
			wearContent = null,
			actions = pushMessage.params?.dialogButtons.orEmpty().map { button ->
				val intent = NotificationActionActivity.createIntent(
					context, pushMessage.uuid, button.key.orEmpty(), pushMessage.params?.data.orEmpty(),
					button.url.orEmpty(), button.isNotOutside()
				)
				val requestCode = (pushMessage.uuid + button.key).hashCode()
				NotificationAction(0, button.value, PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
			},
			channelId = "2",
			sound = null,
			autoCancel = true,
			category = NotificationCompat.CATEGORY_MESSAGE,
			setOnlyAlertOnce = null,
			setOngoing = null,
			vibrate = null
		)
		NotificationHelper.show(context, pushMessage.uuidHash, notification)
	}
}
