/*
 * Another Gson type token for WaitTimeNotificationData, identical in type to TripDataTypeToken.
 */
package com.priravik.priravik.feature.trip

import com.google.gson.reflect.TypeToken
import com.priravik.priravik.struct.WaitTimeNotificationData

class TripStateTypeToken : TypeToken<WaitTimeNotificationData>()
