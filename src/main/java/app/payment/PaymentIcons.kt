package app.payment

import app.R.drawable as DrawableRes
import app.res.StringIds
import core.stringmanager.StringManager
import core.stringmanager.StringRequest
import core.stringmanager.StringResult

/**
 * Icon and text of a payment method on the order screens and in the method list.
 */
object PaymentIcons {

    /**
     * Cash and card ("Cash", "Card") have their own icon; every other type shows the general one.
     */
    fun iconFor(method: PaymentMethodUI): Int = when (method.type) {
        "Cash" -> DrawableRes.paymentCash
        "Card" -> DrawableRes.paymentCard
        else -> DrawableRes.paymentMethodIcon
    }

    fun iconRes(method: PaymentMethodUI): Int = iconFor(method)

    /**
     * The short name, else the name; a method with neither is called "payment".
     */
    fun title(method: PaymentMethodUI, stringManager: StringManager): String =
        method.shortName.ifBlank { method.name }.ifBlank {
            (stringManager.resolve(StringRequest.ResourceId(StringIds.payment)) as? StringResult.Resource)?.value.orEmpty()
        }

    /**
     * The title followed by the masked number of the active card, when there is one.
     */
    fun label(method: PaymentMethodUI, stringManager: StringManager): String {
        val title = title(method, stringManager)
        val card = method.activeCard?.formattedMaskedPan?.takeIf { it.isNotBlank() }
        return if (card != null) "$title $card" else title
    }
}
