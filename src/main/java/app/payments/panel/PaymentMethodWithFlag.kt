package app.payments.panel

import app.payment.PaymentMethodUI
import com.priravik.priravik.struct.IdentityRequirements

/**
 * What the payment methods panel needs to start the identity flow: the identity requirements, and
 * the payment method being chosen (null while a bank card is being bound).
 */
data class PaymentMethodWithFlag(
    val info: IdentityRequirements,
    val message: PaymentMethodUI?,
)

// The panel observes the same state under this name.
typealias CardBindingState = PaymentMethodWithFlag
