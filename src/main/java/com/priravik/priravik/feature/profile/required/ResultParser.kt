/*
 * A Dagger assisted-injection factory that builds a RequiredProfileViewModel from a possibly null
 * Bundle.
 */
package com.priravik.priravik.feature.profile.required

import dagger.assisted.AssistedFactory
import android.os.Bundle

@AssistedFactory
interface ResultParser {
    fun parse(bundle: Bundle?): RequiredProfileViewModel
}
