package app.language

data class RequestMultiPartFormBody(val data: List<Part>) {
  sealed interface Part {
    data class StringData(val formFieldName: String, val value: String) : Part
    /**
     * ByteArray equality is by reference, so equal contents may not compare equal.
     */
    data class ByteArrayData(
      val formFieldName: String,
      val filename: String,
      val contentType: String,
      val value: ByteArray,
    ) : Part
  }
}
