/*
 * Gson type token for reading JSON into a SettingsDto.
 */
package com.priravik.data.repository.settings.impl

import com.google.gson.reflect.TypeToken
import app.domain.onboarding.SettingsDto

class SettingsDtoTypeToken : TypeToken<SettingsDto>()
