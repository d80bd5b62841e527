package app.mapping2

import app.domain.CallContact
import app.dto5.CallContactResponse

/**
 * Converts external [CallContactResponse] into domain [CallContact]
 */
fun CallContactResponse.toConfig() = CallContact(
    type = this.type,
    title = this.title,
    methods = this.methods.map { it.toItem() }
)
