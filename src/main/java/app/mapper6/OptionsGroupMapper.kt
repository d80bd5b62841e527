/*
 * Maps the emergency screen DTO to EmergencyScreen, with an empty description, false and an empty
 * list standing in for null fields.
 */
package app.mapper6

import app.dto3.EmergencyScreenResponseDto
import app.emergency.EmergencyScreen

fun EmergencyScreenResponseDto.map() = EmergencyScreen(
    description.orEmpty(),
    canAddNew ?: false,
    garteLix?.mapNotNull { it?.map() }.orEmpty()
)
