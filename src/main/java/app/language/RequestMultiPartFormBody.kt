/*
 * Models a multipart form body as ordered parts, each either a text field or a named binary file
 * with its content type.
 */
package app.language

data class MultiPartFormBody(val parts: List<Part>) {
  sealed interface Part {
    data class StringPart(val formFieldName: String, val value: String) : Part
    data class ByteArrayPart(
      val formFieldName: String,
      val filename: String,
      val contentType: String,
      val value: ByteArray,
    ) : Part
  }
}
