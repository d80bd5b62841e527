/*
 * Gson type token capturing WaitTimeNotificationData for generic-aware deserialization.
 */
package com.priravik.priravik.feature.trip

import com.google.gson.reflect.TypeToken
import com.priravik.priravik.struct.WaitTimeNotificationData

class TripDataTypeToken : TypeToken<WaitTimeNotificationData>()
