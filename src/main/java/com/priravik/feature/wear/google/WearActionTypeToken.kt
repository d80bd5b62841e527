/*
 * Captures the generic type WearAction<WearTrip> so Gson can deserialize it.
 */
package com.priravik.feature.wear.google

import com.google.gson.reflect.TypeToken
import com.priravik.feature.wear.models.WearAction
import com.priravik.feature.wear.models.WearTrip

class WearActionTypeToken : TypeToken<WearAction<WearTrip>>()
