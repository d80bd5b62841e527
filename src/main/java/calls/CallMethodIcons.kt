package calls

import app.domain.CallMethod
import res.R.drawable as DrawableRes

/**
 * The icon of a call method row: an in-app (VoIP/SIP) call gets the VoIP icon, any other way of
 * calling the phone icon.
 */
fun iconFor(method: CallMethod): Int =
    if (method.type.contains("voip", ignoreCase = true) || method.type.contains("sip", ignoreCase = true)) {
        DrawableRes.ic_voip_24
    } else {
        DrawableRes.ic_call_24
    }
