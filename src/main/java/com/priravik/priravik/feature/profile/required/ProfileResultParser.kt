/*
 * Reads the "EXTRA_RESULT" string from a possibly null bundle and turns it into a
 * RequiredProfileEvent, using an empty string when the bundle or key is absent.
 */
package com.priravik.priravik.feature.profile.required

import android.os.Bundle
import app.inputfield.RequiredProfileEvent

object ProfileResultParser {

    fun parseResult(bundle: Bundle?): RequiredProfileEvent {
        val result = bundle?.getString("EXTRA_RESULT") ?: ""
        return RequiredProfileEvent.fromResult(result)
    }
}
