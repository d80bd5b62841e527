package app.mapping2

import app.domain.CallMethod
import app.dto5.CallMethodResponse

/**
 * Converts external [CallMethodResponse] into domain [CallMethod]
 */
fun CallMethodResponse.toItem() = CallMethod(
    type = this.type,
    name = this.name,
    phone = this.phone.orEmpty(),
    description = this.description.orEmpty(),
    confirmation = this.confirmation.orEmpty(),
    smsText = this.smsText.orEmpty()
)
