/*
 * Compares the card payment method in the old and new payment method lists and, when the new one
 * holds more cards, pushes it as a DTO into the state holder.
 */
package payment

import dagger.Lazy
import javax.inject.Inject
import mapping2.toAccountDto
import app.payment2.PaymentMethod
import app.ticket.source.StateHolder

class TryToAutoChangePaymentMethodUseCase @Inject constructor(
    changePaymentMethodRepositoryLazy: Lazy<StateHolder>,
) {

    private val changePaymentMethodRepository: StateHolder by lazy { changePaymentMethodRepositoryLazy.get() }

    fun tryToAutoChangePaymentMethod(prev: List<PaymentMethod>, current: List<PaymentMethod>) {
        // When either list is empty there is nothing to compare, so no switch happens.
        if (prev.isEmpty() || current.isEmpty()) return

        // Only the last entry of type "Card" in each list is compared.
        val oldPaymentMethodCard = prev.findLast { it.type == "Card" }
        val paymentMethodCard = current.findLast { it.type == "Card" }

        // More cards than before: switch to the current card payment method
        if ((oldPaymentMethodCard?.cards?.size ?: 0) < (paymentMethodCard?.cards?.size ?: 0) && paymentMethodCard != null) {
            changePaymentMethodRepository.update(paymentMethodCard.toAccountDto())
        }
    }

}
