/*
 * Supplies the PushMessageDto type that toModel passes to Gson's fromJson.
 */
package com.priravik.data.repository.notification.impl

import app.push.dto.PushMessageDto
import com.google.gson.reflect.TypeToken

class NotificationTypeToken : TypeToken<PushMessageDto>()
