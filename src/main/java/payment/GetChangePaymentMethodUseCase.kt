package payment

import dagger.Lazy
import javax.inject.Inject
import mapping2.toAccount
import app.payment2.PaymentMethod
import app.ticket.source.StateHolder
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map

class GetChangePaymentMethodUseCase @Inject constructor(
    changePaymentMethodRepositoryLazy: Lazy<StateHolder>,
) {

    private val changePaymentMethodRepository: StateHolder by lazy { changePaymentMethodRepositoryLazy.get() }

    /**
     * Emits each method that TryToAutoChangePaymentMethodUseCase (or another caller) switches to;
     * an empty holder emits nothing.
     */
    fun collectChangePaymentMethod(): Flow<PaymentMethod> {
        return changePaymentMethodRepository.get()
            .filterNotNull()
            .map { it.toAccount() }
    }
}
