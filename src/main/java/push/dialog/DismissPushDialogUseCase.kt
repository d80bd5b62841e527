package push.dialog

import app.storage2.StringStore
import javax.inject.Provider

class DismissPushDialogUseCase(
	pushDialogRepositoryLazy: Provider<StringStore>,
) {

	private val pushDialogRepository by lazy { pushDialogRepositoryLazy.get() }

	fun dismiss(uuid: String) {
		// Blank uuids are ignored and never stored.
		if (uuid.isNotBlank()) {
			pushDialogRepository.put(uuid)
		}
	}
}
