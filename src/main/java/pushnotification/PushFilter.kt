package pushnotification

import app.push.model.PushMessage
import javax.inject.Inject
import app.push.model.PushMessageParams

class PushFilter @Inject constructor() {

	/**
	 * A push becomes a system notification unless it is silent, has no text, or asks to be shown
	 * inside the app (dialog, bottom sheet, toast, snack or popup). HeadsUp pushes and pushes
	 * without display params are notifications.
	 */
	fun shouldShow(pushMessage: PushMessage): Boolean {
		if (pushMessage.silent || pushMessage.message.isBlank()) return false
		val showType = pushMessage.params?.showType ?: return true
		return showType == PushMessageParams.ShowType.HeadsUp
	}
}
