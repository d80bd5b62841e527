package mapping2

import app.dto4.AccountMovementDto
import app.payment2.AccountMovement

/**
 * Maps DTO object to domain model
 *
 * @receiver  AccountMovementDto
 * @return    AccountMovement
 */
internal fun AccountMovementDto.toSettings(): AccountMovement {
    // Null text fields become empty strings. A null spending flag becomes false.
    return AccountMovement(
        bonusSum ?: "", sum ?: "",
        description ?: "",
        spending ?: false
    )
}
