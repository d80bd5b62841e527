/*
 * Exception carrying error texts keyed by mandatory profile field code.
 */
package com.priravik.domain.usecase.profile.exceptions

import app.profile2.MandatoryProfileFieldInfo

class SaveProfileException(
    message: String,
    val errors: Map<MandatoryProfileFieldInfo.Field.FieldCode, String>
) : Exception(message)
