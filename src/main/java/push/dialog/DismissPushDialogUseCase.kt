/*
 * Writes a non-blank uuid into the string store, which is fetched lazily on first use. Blank uuids
 * are ignored.
 */
package push.dialog

import app.storage2.StringStore
import javax.inject.Inject
import javax.inject.Provider

class DismissPushDialogUseCase @Inject constructor(
	pushDialogRepositoryLazy: Provider<StringStore>,
) {

	private val pushDialogRepository by lazy { pushDialogRepositoryLazy.get() }

	fun dismiss(uuid: String) {
		if (uuid.isNotBlank()) {
			pushDialogRepository.put(uuid)
		}
	}
}
