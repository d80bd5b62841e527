/*
 * Turns the stream of uuids from the string store into a stream of push messages. Nulls are
 * dropped. Each remaining uuid is looked up in the database, and its stored JSON is parsed with
 * Gson and mapped to the domain model. The lookup and parsing run in the collecting coroutine for
 * each emitted uuid. A uuid with no row or unreadable JSON emits nothing and the flow continues.
 */
package push.dialog

import kotlinx.coroutines.flow.Flow
import javax.inject.Inject
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.filterNotNull
import app.json.GsonHelper
import app.logging.logErrorWithThrowable
import app.mappers.toDomain
import app.push.dto.PushMessageDto
import app.push.model.PushMessage
import app.storage2.StringStore
import com.google.gson.reflect.TypeToken
import com.priravik.core.room.AppDatabase
import javax.inject.Provider

class GetPushDialogUseCase @Inject constructor(
	appDatabaseLazy: Provider<AppDatabase>,
	pushDialogRepositoryLazy: Provider<StringStore>,
) {

	private val appDatabase by lazy { appDatabaseLazy.get() }
	private val pushDialogRepository by lazy { pushDialogRepositoryLazy.get() }

	suspend fun observeDialogs(): Flow<PushMessage> {
		val dialogsFlow: Flow<String> = pushDialogRepository.get().filterNotNull()
		return DialogFlowCollector(dialogsFlow)
	}

	private inner class DialogFlowCollector(
		private val flow: Flow<String>
	) : Flow<PushMessage> {

		override suspend fun collect(collector: FlowCollector<PushMessage>) {
			flow.collect(DialogFlowMapper(collector))
		}

		private inner class DialogFlowMapper(
			private val collector: FlowCollector<PushMessage>
		) : FlowCollector<String> {

			override suspend fun emit(value: String) {
				val pushStringDao = appDatabase.stringDao()
				val pushString = pushStringDao.getPushMessageByUuid(value)
				// A missing row becomes an empty string, which Gson parses to null, so nothing is
				// emitted.
				val pushStringInternal = pushString?.pushMessageJson ?: ""
				val pushMessage = runCatching {
					GsonHelper.gson.fromJson<PushMessageDto>(pushStringInternal, DialogTypeToken().type)
				}.onFailure { GsonHelper.logErrorWithThrowable(it) }.getOrNull()
				pushMessage?.toDomain()?.let { push -> collector.emit(push) }
			}
		}
	}

	/**
	 * The subclass keeps the generic type so Gson knows the target class.
	 */
	class DialogTypeToken : TypeToken<PushMessageDto>()
}
