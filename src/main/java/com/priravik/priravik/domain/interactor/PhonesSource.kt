/*
 * Contract for anything that can hand out a PhoneFormatter.
 */
package com.priravik.priravik.domain.interactor

import com.priravik.priravik.feature.phones.PhoneFormatter

interface PhonesSource {
    val phones: PhoneFormatter
}
