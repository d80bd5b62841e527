package com.priravik.priravik.feature.profile.required

import android.os.Bundle

interface ResultParser {
    /**
     * Implementations must accept a null bundle, since the parameter type allows it.
     */
    fun parse(bundle: Bundle?): RequiredProfileViewModel
}
