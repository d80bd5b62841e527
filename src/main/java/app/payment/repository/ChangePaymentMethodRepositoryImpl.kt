/*
 * Passes account values from update calls to collectors of get through one shared flow. Each
 * update launches an emit in the injected scope, and get exposes that same flow read-only.
 */
package app.payment.repository

import app.dto4.AccountDto
import javax.inject.Inject
import app.ticket.source.StateHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class ChangePaymentMethodRepositoryImpl @Inject constructor(
    private val scope: CoroutineScope,
) : StateHolder {

    /**
     * With no replay or buffer, a collector never sees values emitted before it subscribed.
     */
    private val paymentMethodFlow = MutableSharedFlow<AccountDto>()

    override fun update(value: AccountDto) {
        // emit suspends until collectors take the value, so launching keeps update non-blocking.
        scope.launch {
            paymentMethodFlow.emit(value)
        }
    }

    override fun get(): Flow<AccountDto> {
        return paymentMethodFlow.asSharedFlow()
    }
}
