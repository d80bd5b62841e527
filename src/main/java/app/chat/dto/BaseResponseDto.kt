package app.chat.dto

import T4.c_2

/**
 * Open base that gives responses result_code and result_text; both stay null when absent.
 */
internal open class BaseResponseDto(
  @c_2("result_code") val resultCode: Int? = null,
  @c_2("result_text") val resultText: String? = null
)
