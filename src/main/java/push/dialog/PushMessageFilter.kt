/*
 * Checks whether a push message has text that is not only whitespace.
 */
package push.dialog

import app.push.model.PushMessage
import javax.inject.Inject

class PushMessageFilter @Inject constructor() {

	fun hasText(pushMessage: PushMessage): Boolean {
		return pushMessage.message.isNotBlank()
	}
}
