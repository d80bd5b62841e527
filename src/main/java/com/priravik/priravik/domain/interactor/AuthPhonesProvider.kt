/*
 * Supplies PhonesSource with the phone formatter held by the injected HelloResponseHandler.
 */
package com.priravik.priravik.domain.interactor

import com.priravik.priravik.data.HelloResponseHandler
import javax.inject.Inject
import com.priravik.priravik.feature.phones.PhoneFormatter

class AuthPhonesProvider @Inject constructor(
        private val authDataRepository: HelloResponseHandler
) : StateHolder(), PhonesSource {

    /**
     * Read through on each access and never cached here.
     */
    override val phones: PhoneFormatter
        get() = authDataRepository.phones

}
