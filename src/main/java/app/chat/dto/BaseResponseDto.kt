/*
 * Gson-mapped result code and text that chat response types inherit; both nullable.
 */
package app.chat.dto

import com.google.gson.annotations.SerializedName

open class BaseResponseDto(
  @SerializedName("result_code") val resultCode: Int? = null,
  @SerializedName("result_text") val resultText: String? = null
)
