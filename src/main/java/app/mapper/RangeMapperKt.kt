/*
 * Builds a BelroMex from its DTO, defaulting permissibleRadius to 5 and both windows to 10.
 */
package app.mapper

import app.domain.onboarding.BelroMexParamsDto
import app.settings.model.BelroMex

internal fun BelroMexParamsDto.toModel(): BelroMex
{
    return BelroMex(
        permissibleRadius = this.permissibleRadius ?: 5,
        timeWindow = this.timeWindow ?: 10,
        distanceWindow = this.distanceWindow ?: 10,
    )
}
