/*
 * Subclassing TypeToken keeps the List<DriverPositionResponseDto> type argument available at
 * runtime, so Gson can parse a JSON array into that list.
 */
package app.drivers

import com.google.gson.reflect.TypeToken
import driverposition.DriverPositionResponseDto

class NearDriversListType : TypeToken<List<DriverPositionResponseDto>?>()
