/*
 * Turns an emergency phone DTO into an EmergencyPhone, or null when it cannot be used.
 */
package app.mapper6

import app.dto3.EmergencyPhoneResponseDto
import app.emergency.EmergencyPhone

/**
 * Null if id is null or -1 or phone is blank; a null name becomes empty.
 */
fun EmergencyPhoneResponseDto.map(): EmergencyPhone? = takeIf { it.id != null
        && it.id != -1
        && !it.phone.isNullOrBlank()
}?.run {
    EmergencyPhone(id ?: -1, name.orEmpty(), phone.orEmpty())
}
