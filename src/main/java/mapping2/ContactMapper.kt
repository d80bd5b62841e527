package mapping2

import app.dto4.ReplenishmentInfoDto
import app.payment2.ReplenishmentInfo

/**
 * Maps DTO object to domain model
 *
 * @receiver  ReplenishmentInfoDto
 * @return    ReplenishmentInfo
 */
internal fun ReplenishmentInfoDto.toContact(): ReplenishmentInfo {
    // Missing fields become empty strings, so the model never holds nulls.
    return ReplenishmentInfo(
        hint ?: "", currency ?: "", text ?: ""
    )
}
